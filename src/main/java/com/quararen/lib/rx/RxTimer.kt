/*
 * Builds a countdown Observable from Handler posts on the main looper.
 */
package com.quararen.lib.rx

import android.os.Handler
import android.os.Looper
import io.reactivex.Observable

object RxTimer {
    /** A countdown on the main thread: seconds, seconds - 1, ... 0, one a second, then done. */
    @JvmStatic
    fun countdown(seconds: Int): Observable<Long> = Observable.create { emitter ->
        val handler = Handler(Looper.getMainLooper())
        var left = seconds.toLong()
        val tick = object : Runnable {
            override fun run() {
                emitter.onNext(left)
                // It emits, then tests and decrements: countdown(2) gives 2, 1, 0 and completes,
                // and a negative start emits once. Disposal removes the pending tick.
                if (left-- <= 0) emitter.onComplete() else handler.postDelayed(this, 1000)
            }
        }
        handler.post(tick)
        emitter.setCancellable { handler.removeCallbacks(tick) }
    }
}
