package com.quararen.ut.helper

import android.app.Activity
import android.app.Application
import android.os.Bundle

/** Keeps the app's open activities (registered by the application) so the app can be left at once. */
class ActivityManager private constructor() : Application.ActivityLifecycleCallbacks {
    private val activities = ArrayList<Activity>()
    private var pending: ((Activity) -> Unit)? = null

    fun register(app: Application) {
        activities.clear()
        app.registerActivityLifecycleCallbacks(this)
    }

    fun exitApp() {
        activities.toList().forEach { it.finish() }
    }

    /** Runs the action on the top activity still open, or on the next one shown if none is. */
    fun withTop(action: (Activity) -> Unit) {
        val top = activities.lastOrNull { !it.isFinishing }
        if (top != null) action(top) else pending = action
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        activities.add(activity)
    }

    override fun onActivityResumed(activity: Activity) {
        pending?.let { pending = null; it(activity) }
    }

    override fun onActivityDestroyed(activity: Activity) {
        activities.remove(activity)
    }

    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    companion object {
        private val instance = ActivityManager()

        @JvmStatic
        fun getInstance(): ActivityManager = instance
    }
}
