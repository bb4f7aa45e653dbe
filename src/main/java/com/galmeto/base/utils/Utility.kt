package com.galmeto.base.utils

import android.os.Build

object Utility {
    /** The key under which the spider document holds the host config. */
    @JvmStatic
    fun getSpiderKey(): String = "talbevia_host"

    /** A readable message for a failed request. */
    @JvmStatic
    fun getErrMsg(msg: String?): String =
        if (msg.isNullOrEmpty() || msg.contains("Exception") || msg.contains("Failed to connect") || msg.startsWith("HTTP "))
            "网络异常，请稍后重试" else msg

    @JvmStatic
    fun getPhoneBrand(): String = Build.BRAND ?: ""

    @JvmStatic
    fun getBuildVersion(): String = Build.VERSION.RELEASE ?: ""

    /** Seconds as hh:mm:ss. */
    @JvmStatic
    fun secToTime(seconds: String): String {
        val s = seconds.toLongOrNull() ?: 0L
        return String.format("%02d:%02d:%02d", s / 3600, s % 3600 / 60, s % 60)
    }
}
