package com.galmeto.base

import android.app.Application
import com.alibaba.android.arouter.launcher.ARouter
import com.quararen.ut.AppCache
import com.talbevia.live.AppRoutes

/** Sets up the app cache and the router before any screen. */
open class BaseApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        AppCache.init(this)
        ARouter.init(this)
        AppRoutes.register()
    }

    companion object {
        @JvmField
        var appId: String = "10001"

        @JvmField
        var chanic: String = "google"
    }
}
