/*
 * Runs and schedules work on the main thread through one shared Handler on the main looper, so
 * removeCallbacks cancels only runnables posted through this same helper.
 */
package com.quararen.ut

import android.os.Handler
import android.os.Looper

object MainThreadHelper {
    private val handler = Handler(Looper.getMainLooper())

    @JvmStatic
    fun postDelayed(runnable: Runnable, delayMillis: Long) {
        handler.postDelayed(runnable, delayMillis)
    }

    /** Runs at once when already on the main thread, else posts. */
    @JvmStatic
    fun runOnMainThread(runnable: Runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) runnable.run() else handler.post(runnable)
    }

    @JvmStatic
    fun removeCallbacks(runnable: Runnable) {
        handler.removeCallbacks(runnable)
    }
}
