/*
 * Installs a process-wide uncaught-exception handler that saves the stack trace to a file and then
 * passes the exception to the handler that was installed before it.
 */
package com.galmeto.base.utils

import android.app.Application
import com.quararen.ut.constans.FileConstants
import java.io.File

/** Writes an uncaught exception to the log folder, then hands it on. */
class CrashHandler private constructor() : Thread.UncaughtExceptionHandler {
    private var previous: Thread.UncaughtExceptionHandler? = null

    fun init(app: Application) {
        // Returning when already installed keeps previous from becoming this handler, which would
        // make uncaughtException call itself without end.
        if (previous != null || Thread.getDefaultUncaughtExceptionHandler() === this) return
        previous = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler(this)
    }

    override fun uncaughtException(t: Thread, e: Throwable) {
        // runCatching drops any write failure so the chained handler still runs; with no log
        // folder, nothing is written.
        FileConstants.logDir?.let { dir ->
            runCatching { File(dir, "crash_${System.currentTimeMillis()}.txt").writeText(e.stackTraceToString()) }
        }
        previous?.uncaughtException(t, e)
    }

    companion object {
        private val instance = CrashHandler()

        @JvmStatic
        fun getInstance(): CrashHandler = instance
    }
}
