/*
 * Logs debug and error lines under one tag that init replaces with the configured tag; a null
 * message prints "null".
 */
package com.quararen.logger

import android.util.Log
import com.galmeto.base.config.SavaLogConfig

object LogUtil {
    private var tag = "LogUtil"

    @JvmStatic
    fun init(config: SavaLogConfig) {
        tag = config.tag
    }

    @JvmStatic
    fun d(msg: String?) {
        Log.d(tag, msg ?: "null")
    }

    @JvmStatic
    fun log(msg: String?) = d(msg)

    @JvmStatic
    fun e(msg: String?) {
        Log.e(tag, msg ?: "null")
    }
}
