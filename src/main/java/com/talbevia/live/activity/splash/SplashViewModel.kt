/*
 * Drives the startup requests for the splash screen and publishes each outcome through LiveData
 * that the activity observes. startFetch requests the host config. On failure it may look the host
 * up again through a SpiderBuilder lookup, whose callbacks either restart the fetch or go straight
 * to the switch requests. initSwitches fires the feature-switch requests: most write global
 * ConstantCacha flags, while the ad switch also feeds adSwitchLiveData, which leads to checkLogin
 * and loginModelLiveData. retryCount lives for the whole view model and is never reset.
 */
package com.talbevia.live.activity.splash

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import com.kding.spider.SpiderBuilder
import com.kding.spider.SpiderDoc
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.quararen.logger.LogUtil
import com.quararen.switchenv.SwitchEnvHelper
import com.quararen.toast.ToastUtil
import com.quararen.ut.AppCache
import com.quararen.ut.AppUtil
import com.galmeto.base.BuryPointHelper
import com.galmeto.base.bean.Switch
import com.galmeto.base.env.ConstantCacha
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.config.ConfigReposity
import com.galmeto.base.service.login.LoginReposity
import com.galmeto.base.utils.Utility

/**
 * Acts as its own SpiderCallback, so the two a() overrides receive the fallback lookup's result.
 */
class SplashViewModel(application: Application, data: Bundle?) : BaseViewModel(application, data), SpiderBuilder.SpiderCallback {
    /**
     * Carries the ad switch. It is true when the request fails, so a failed request
     * still lets the chain continue.
     */
    val adSwitchLiveData: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }
    val loginModelLiveData: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }
    val isOpenLiveLiveData: MutableLiveData<Switch> by lazy { MutableLiveData<Switch>() }
    val hostConfigLiveData: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }
    /**
     * Counts host-config failures that went through the retry path; it caps spider lookups at two.
     */
    var retryCount = 0

    /**
     * 1、获取域名
     * 2、获取开关
     */
    fun startFetch() {
        LogUtil.d("startFetch-->"+EnvironmentConfig.HOST_CONFIG+" -- "+SwitchEnvHelper.getInstance().currentEnv.id)
        fetchHostConfig()
    }

    /**
     * Every outcome except a pending spider lookup emits true, so the activity always moves on to
     * initSwitches.
     */
    private fun fetchHostConfig() {
        getRepo(ConfigReposity::class.java)
            .getHostConfig(EnvironmentConfig.HOST_CONFIG)
            .subscribe({
                EnvironmentConfig.updateCahceConfig(it)
                hostConfigLiveData.value = true
            }, {
                it.printStackTrace()
                if (SwitchEnvHelper.getInstance().currentEnv.id == 2) {
                    hostConfigLiveData.value = true
                } else {
                    // Trace: the first and second failures raise retryCount to 1 and 2 and start a
                    // spider lookup. The third failure raises it to 3, which is greater than 2, so
                    // the chain proceeds with the current host config.
                    retryCount++
                    if (retryCount > 2) {
                        hostConfigLiveData.value = true
                    } else {
                        SpiderBuilder().timeout(8000).callback(this).key(Utility.getSpiderKey())
                            .url("https://code.example/spider/README.md").start()
                    }
                }

            })

    }

    fun fetchOpenLiveSwitch() {
        getRepo(ConfigReposity::class.java).getSwitchs(UserInfoManager.userId, "isOpenLive", AppUtil.getVersionCode(AppCache.getContext()).toString())
            .subscribe({
                isOpenLiveLiveData.value = it
            }, {
                it.printStackTrace()
            })
    }

    /**
     * 2、获取域名
     */
    override fun onSuccess(hostConfig: String?, doc: SpiderDoc?) {
        LogUtil.d("startFetch SpiderBuilder onSuccess --> $hostConfig")
        EnvironmentConfig.HOST_CONFIG = hostConfig
        startFetch()
    }

    /**
     * A failed lookup skips the host config and goes straight to the switches.
     */
    override fun onError(ex: Exception?) {
        LogUtil.e("startFetch SpiderBuilder error --> ${ex?.message}")
        initSwitches()
    }

    /**
     * 3、获取开关
     */
    fun initSwitches() {
        fetchAdvStatus()
        fetchFirstRechargeSwitch()
        fetchPrivacyPolicySwitch()
        fetchReviewAnchorSwitch()
        reportStatistic("0", "imeivisit")
    }

    private fun fetchBootImg() {
        getRepo(ConfigReposity::class.java).getBootImg()
                .subscribe({

                }, {
                    it.printStackTrace()
                })
    }

    fun reportStatistic(uid: String, type: String) {
        getRepo(ConfigReposity::class.java).rapidlyStatistic(uid, type).subscribe({
        }, {
            it.printStackTrace()
        })
    }

    /**
     * Without cached user info no request is made and false is emitted at once.
     */
    fun checkLogin() {
        if (UserInfoManager.userInfo != null) {
            autoLogin()
        } else {
            loginModelLiveData.value = false
        }
    }

    /**
     * On success the returned model is stamped with the cached userId before it is stored. On
     * failure false is emitted and the error message is shown as a toast.
     */
    private fun autoLogin() {
        getRepo(LoginReposity::class.java)
            .autoLogin(UserInfoManager.userId)
            .subscribe({
                BuryPointHelper.buryStatistic(59)
                it.uid = UserInfoManager.userId
                UserInfoManager.updateLoginModel(it)
                loginModelLiveData.value = true
            }, {
                loginModelLiveData.value = false
                ToastUtil.show(getApplication<Application>(), it.message)
                it.printStackTrace()
            })
    }

    fun fetchReviewAnchorSwitch() {
        getRepo(ConfigReposity::class.java).getSwitchs(UserInfoManager.userId, "reviewAnchor", AppUtil.getVersionCode(AppCache.getContext()).toString()).subscribe({
            ConstantCacha.IS_REVIEW_ANCHOR = it.isSwitchs
        }, {
            it.printStackTrace()
        })
    }

    fun fetchFirstRechargeSwitch() {
        getRepo(ConfigReposity::class.java).getSwitchs(UserInfoManager.userId, "firstRechargeGuide", AppUtil.getVersionCode(AppCache.getContext()).toString()).subscribe({
            ConstantCacha.isXBOtherCharge = it.isSwitchs
        }, {
            it.printStackTrace()
        })
    }

    fun fetchPrivacyPolicySwitch() {
        getRepo(ConfigReposity::class.java).getSwitchs(UserInfoManager.userId, "privacyPolicy", AppUtil.getVersionCode(AppCache.getContext()).toString()).subscribe({
            ConstantCacha.isPrivacyPolicy = it.isSwitchs
        }, {
            it.printStackTrace()
        })
    }

    fun fetchAdvStatus() {
        getRepo(ConfigReposity::class.java).getSwitchs(UserInfoManager.userId, "spIsShowAdv", AppUtil.getVersionCode(AppCache.getContext()).toString()).subscribe({
            adSwitchLiveData.value = it.isSwitchs
            ConstantCacha.spIsShowAdv = it.isSwitchs
        }, {
            it.printStackTrace()
            adSwitchLiveData.value = true
            ConstantCacha.spIsShowAdv = true
        })
    }

    /**
     * Asks for the same switch as fetchAdvStatus but falls back to false, so a failed request here
     * means no ad is shown.
     */
    fun fetchAdvSwitchWithCallback(callback: (Boolean) -> Unit) {
        getRepo(ConfigReposity::class.java).getSwitchs(UserInfoManager.userId, "spIsShowAdv", AppUtil.getVersionCode(AppCache.getContext()).toString()).subscribe({
            callback.invoke(it.isSwitchs)
        }, {
            it.printStackTrace()
            callback.invoke(false)
        })
    }
}
