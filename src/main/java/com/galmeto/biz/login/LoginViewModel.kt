/*
 * Both login paths build a LoginModel request and hand it to the private login. That function
 * chains the user-info fetch on the returned uid and writes both results into UserInfoManager
 * before it tells the listener. The screen should call setActivityHandler and
 * setLoginResultListener before it starts a login. Without a listener the login still runs and is
 * stored, but nothing is told of it. Every subscription goes into one CompositeDisposable,
 * including the update check started at construction, and onCleared disposes it.
 */
package com.galmeto.biz.login

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.galmeto.base.BaseApplication
import com.galmeto.base.LifeCircleCall
import com.galmeto.base.bean.LoginModel
import com.galmeto.base.bean.UpDataModel
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.config.ConfigReposity
import com.galmeto.base.service.login.LoginReposity
import com.galmeto.base.service.user.UserReposity
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.kding.deviceunique.OAIDHelper
import com.kding.deviceunique.interfaces.IgetUUIDListener
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.quararen.ut.AppUtil
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable

/**
 * The login paths of the login screen. A login is stored and the user's info fetched before
 * LoginResultListener hears of success. The screen's update check runs when it opens.
 */
class LoginViewModel(application: Application, data: Bundle?) : BaseViewModel(application, data) {
    interface LoginResultListener {
        fun onLoginStart()
        fun onLoginFailed(e: Throwable)
        fun onLoginSuccess(loginData: LoginModel)
    }

    /**
     * Whatever it.data holds is stored as it is, so a null reaches observers too.
     */
    private val updateLiveData = MutableLiveData<UpDataModel?>()
    /**
     * The update check, the config queries and the logins all share this container. Once onCleared
     * has disposed it, any later add is disposed at once, so a call made after clearing starts
     * nothing.
     */
    private val disposables = CompositeDisposable()
    private var activity: Activity? = null
    private var listener: LoginResultListener? = null

    init {
        disposables.add(getRepo(LoginReposity::class.java).checkUpdate(AppUtil.getVersionCode(application))
            .subscribe({ updateLiveData.value = it.data }, { it.printStackTrace() }))
    }

    fun getUpdateLiveData(): LiveData<UpDataModel?> = updateLiveData

    fun setActivityHandler(activity: Activity) {
        this.activity = activity
    }

    fun setLoginResultListener(listener: LoginResultListener) {
        this.listener = listener
    }

    /** Asks the server for the switch [key]; the answer goes to [call] while its screen lives. */
    fun observeConfig(key: String, call: LifeCircleCall<Boolean>) {
        disposables.add(getRepo(ConfigReposity::class.java)
            .getSwitchs(UserInfoManager.userId, key, AppUtil.getVersionCode(getApplication()).toString())
            .subscribe({ call.call(it.isSwitchs) }, { it.printStackTrace() }))
    }

    /** Logs in as this device's tourist (the id the splash stores: the device id and the app id). */
    fun touristLogin() {
        // Falls back to the Application when no Activity was registered, so a tourist login also
        // works before setActivityHandler.
        OAIDHelper.getUUID(activity ?: getApplication(), object : IgetUUIDListener {
            override fun onUUID(uuid: String) {
                login(getRepo(LoginReposity::class.java).touristLogin(uuid + BaseApplication.appId))
            }
        })
    }

    fun login(account: GoogleSignInAccount, source: Int) {
        login(getRepo(LoginReposity::class.java).googleLogin(account.idToken, account.email, account.displayName))
    }

    private fun login(request: Observable<LoginModel>) {
        listener?.onLoginStart()
        // The user-info request starts only after the login emits, keyed by its uid, and its
        // result is paired with the login model. A failure in either step goes to onLoginFailed,
        // and then nothing is stored.
        disposables.add(request
            .flatMap { model -> getRepo(UserReposity::class.java).getUserInfo(model.uid).map { model to it } }
            .subscribe({ (model, info) ->
                UserInfoManager.updateLoginModel(model)
                // Both values are stored before onLoginSuccess, so the listener can already read
                // the new login and user info.
                UserInfoManager.updateUserInfo(info)
                listener?.onLoginSuccess(model)
            }, { listener?.onLoginFailed(it) }))
    }

    override fun onCleared() {
        // Disposing cancels requests still in flight, so the listener hears nothing after
        // clearing. Dropping the references keeps the Activity from being held.
        disposables.dispose()
        activity = null
        listener = null
    }
}
