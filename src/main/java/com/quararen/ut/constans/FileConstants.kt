package com.quararen.ut.constans

import android.content.Context
import java.io.File

/** The app's file folders, made once at start. */
object FileConstants {
    @JvmStatic
    var logDir: File? = null

    @JvmStatic
    fun init(context: Context) {
        logDir = File(context.filesDir, "log").apply { mkdirs() }
    }
}
