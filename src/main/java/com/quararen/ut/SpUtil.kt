/*
 * Wraps one named private SharedPreferences file; puts use apply, so they are saved in the
 * background.
 */
package com.quararen.ut

import android.content.Context
import android.content.SharedPreferences

/** SharedPreferences of one name. */
class SpUtil private constructor(name: String) {
    /**
     * AppCache.init must run before the first SpUtil is made, or reading the unset lateinit
     * context throws.
     */
    private val sp: SharedPreferences = AppCache.getContext().getSharedPreferences(name, Context.MODE_PRIVATE)

    fun putString(key: String, value: String?) = sp.edit().putString(key, value).apply()

    fun getString(key: String): String? = sp.getString(key, null)

    fun putBoolean(key: String, value: Boolean) = sp.edit().putBoolean(key, value).apply()

    fun getBoolean(key: String, def: Boolean): Boolean = sp.getBoolean(key, def)

    companion object {
        @JvmStatic
        fun get(name: String): SpUtil = SpUtil(name)
    }
}
