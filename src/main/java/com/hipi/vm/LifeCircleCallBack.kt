package com.hipi.vm

import androidx.lifecycle.Lifecycle

/** A result callback that is dropped once its lifecycle is destroyed. */
class LifeCircleCallBack<T>(private val lifecycle: Lifecycle, private val callback: (T) -> Unit) {
    fun onResult(result: T) {
        if (lifecycle.currentState != Lifecycle.State.DESTROYED) callback(result)
    }
}
