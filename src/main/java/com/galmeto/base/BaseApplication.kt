package com.galmeto.base

import android.app.Application
import com.alibaba.android.arouter.launcher.ARouter
import com.quararen.ut.AppCache
import com.quararen.ut.helper.ActivityManager
import com.talbevia.live.AppRoutes
import io.reactivex.plugins.RxJavaPlugins

/** Sets up the app cache and the router before any screen. */
open class BaseApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        AppCache.init(this)
        ARouter.init(this)
        AppRoutes.register()
        ActivityManager.getInstance().register(this)
        // A request whose caller left out the error handler must not bring the app down.
        RxJavaPlugins.setErrorHandler { it.printStackTrace() }
    }

    companion object {
        @JvmField
        var appId: String = "10001"

        @JvmField
        var chanic: String = "google"
    }
}
