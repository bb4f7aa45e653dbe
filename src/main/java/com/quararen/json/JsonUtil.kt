/*
 * Parses JSON into a reflected Type with one shared Gson instance.
 */
package com.quararen.json

import com.google.gson.Gson
import java.lang.reflect.Type

object JsonUtil {
    private val gson = Gson()

    @JvmStatic
    fun fromJson(json: String, type: Type): Any? = gson.fromJson(json, type)
}
