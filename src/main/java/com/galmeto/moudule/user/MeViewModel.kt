/*
 * Feeds the profile page with the latest user info, the banners for the "me" slot and the online
 * status switch. User info is stored in UserInfoManager before it is posted. Failures of the user
 * info and banner requests are only logged.
 */
package com.galmeto.moudule.user

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.galmeto.base.bean.BannerModel
import com.galmeto.base.bean.UserInfo
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.config.ConfigReposity
import com.galmeto.base.service.user.UserReposity
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.quararen.logger.LogUtil

class MeViewModel(application: Application) : BaseViewModel(application) {
    /** The fresh user, already stored in UserInfoManager; null once the page has drawn it. */
    val userInfoData = MutableLiveData<UserInfo?>()
    val bannerData = MutableLiveData<List<BannerModel>>()

    fun refreshUserInfo() {
        getRepo(UserReposity::class.java).getUserInfo(UserInfoManager.getUserId()).subscribe({
            UserInfoManager.updateUserInfo(it)
            userInfoData.value = it
        }, { LogUtil.d("refreshUserInfo: " + it.message) })
    }

    fun onUserInfoUpdated() {
        // LiveData replays its last value to a new observer. After this reset, a page that
        // observes again gets null instead of the old user.
        userInfoData.value = null
    }

    fun loadBanners() {
        getRepo(ConfigReposity::class.java).getBanner(UserInfoManager.getUserId(), "me")
            .subscribe({ bannerData.value = it }, { LogUtil.d("loadBanners: " + it.message) })
    }

    /** 1 online, 0 invisible; the callback hears whether the server took it. */
    fun setOnlineStatus(status: Int, callback: (Boolean) -> Unit) {
        // status is passed on unchecked, and the callback hears only whether the request
        // succeeded.
        getRepo(UserReposity::class.java).setOnlineStatus(UserInfoManager.getUserId(), status)
            .subscribe({ callback(true) }, { callback(false) })
    }
}
