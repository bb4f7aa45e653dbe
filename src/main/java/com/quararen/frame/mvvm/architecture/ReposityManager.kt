/*
 * One shared manager caches one repository per class; every lookup method and both accessors lead
 * to the same cache.
 */
package com.quararen.frame.mvvm.architecture

/** One instance of each repository class, made on first use. */
class ReposityManager private constructor() {
    private val repos = HashMap<Class<*>, Any>()

    /**
     * Synchronized, so two threads can't build the same class twice; it needs a no-argument
     * constructor, and a throwing one leaves no entry.
     */
    @Suppress("UNCHECKED_CAST")
    @Synchronized
    fun <T> obtainReposity(cls: Class<T>): T = repos.getOrPut(cls) { cls.newInstance()!! } as T

    fun <T> getRepo(cls: Class<T>): T = obtainReposity(cls)

    fun <T> getReposity(cls: Class<T>): T = obtainReposity(cls)

    companion object {
        private val instance = ReposityManager()

        @JvmStatic
        fun getInstance(): ReposityManager = instance

        @JvmStatic
        fun get(): ReposityManager = instance
    }
}
