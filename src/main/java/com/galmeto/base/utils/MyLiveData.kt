/*
 * Keeps one MutableLiveData per string key for the whole process; each is created on first request
 * and dropped by clear().
 */
package com.galmeto.base.utils

import androidx.lifecycle.MutableLiveData

/** Named channels shared by the pages. */
class MyLiveData private constructor() {
    private val channels = HashMap<String, MutableLiveData<*>>()

    /**
     * The cast is unchecked, so each key must be used with one type; a mismatch surfaces only
     * where a value is read.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> with(key: String, cls: Class<T>): MutableLiveData<T> = channels.getOrPut(key) { MutableLiveData<T>() } as MutableLiveData<T>

    /**
     * Observers of the removed LiveData keep it, but the next with() for this key makes a new one
     * that they are not attached to.
     */
    fun clear(key: String) {
        channels.remove(key)
    }

    companion object {
        private val instance = MyLiveData()

        @JvmStatic
        fun get() = instance
    }
}
