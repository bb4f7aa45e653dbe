/*
 * Reads the installed package's version code from the package manager.
 */
package com.quararen.ut

import android.content.Context

object AppUtil {
    /** The app's version code. */
    @JvmStatic
    fun getVersionCode(context: Context): Int =
        context.packageManager.getPackageInfo(context.packageName, 0).versionCode
}
