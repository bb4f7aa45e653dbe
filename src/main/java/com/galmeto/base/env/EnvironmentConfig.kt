package com.galmeto.base.env

import android.content.Context
import com.galmeto.base.bean.HostConfig
import com.galmeto.base.bean.LoginModel
import com.galmeto.base.helper.UserInfoManager
import java.util.Properties

/**
 * The server hosts and per-install settings. HOST_CONFIG comes from the shipped settings file
 * assets/env.properties; a JVM system property of the same name (env.HOST_CONFIG) overrides it.
 */
object EnvironmentConfig {
    @JvmField
    var HOST_CONFIG: String? = null

    /** The API host that the host config named; HOST_CONFIG's host until then. */
    @JvmField
    var API_HOST: String? = null

    const val splashAds = "ca-app-pub-3940256099942544/9257395921"
    const val meBannerAs = "ca-app-pub-3940256099942544/6300978111"
    const val heartADS = "ca-app-pub-3940256099942544/6300978111"
    const val dongtaiADS = "ca-app-pub-3940256099942544/2247696110"
    const val liveADS = "ca-app-pub-3940256099942544/2247696110"

    @JvmField
    var showUnderAge = false

    @JvmField
    var tsSwitch = false

    @JvmField
    var isOpenGoldAutumn = false

    @JvmField
    var MT_POINT = 0

    @JvmStatic
    fun init(context: Context) {
        val props = Properties()
        context.assets.open("env.properties").use { props.load(it) }
        HOST_CONFIG = System.getProperty("env.HOST_CONFIG") ?: props.getProperty("HOST_CONFIG")
    }

    @JvmStatic
    fun updateCahceConfig(config: HostConfig) {
        API_HOST = config.api_host
    }

    @JvmStatic
    fun apiHost(): String = API_HOST ?: HOST_CONFIG ?: ""

    @JvmStatic
    fun onLogin(model: LoginModel) {
        UserInfoManager.updateLoginModel(model)
    }
}
