package com.galmeto.base

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/** A callback that is dropped when its owner is destroyed, so late answers reach no dead screen. */
class LifeCircleCall<T>(owner: LifecycleOwner, private var callback: ((T) -> Unit)?) : LifecycleEventObserver {
    init {
        owner.lifecycle.addObserver(this)
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_DESTROY) callback = null
    }

    fun call(value: T) {
        callback?.invoke(value)
    }
}
