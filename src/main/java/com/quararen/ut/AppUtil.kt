package com.quararen.ut

import android.content.Context

object AppUtil {
    /** The app's version code. */
    @JvmStatic
    fun a(context: Context): Int =
        context.packageManager.getPackageInfo(context.packageName, 0).versionCode
}
