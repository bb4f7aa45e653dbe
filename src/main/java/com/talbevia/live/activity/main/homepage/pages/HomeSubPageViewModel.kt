/*
 * Loads a home page's data from the home repository and publishes each part in its own LiveData.
 * initData fills the header, and refresh fills the three header lists and restarts the main list.
 * loadMore pages the main list by a server cursor. On failure, the error message, if there is one,
 * is toasted and the earlier values are kept.
 */
package com.talbevia.live.activity.main.homepage.pages

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import com.galmeto.base.bean.BannerModel
import com.galmeto.base.bean.EntenModel
import com.galmeto.base.bean.HomeTextBean
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.bean.Switch
import com.galmeto.base.env.ConstantCacha
import com.galmeto.base.ext.asToast
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.home.HomeReposity
import com.galmeto.base.service.live.LiveReposity
import com.quararen.frame.mvvm.architecture.BaseViewModel

/** A home page's data: the header, the header grids, the paged room list of roomSource, entering a room. */
open class HomeSubPageViewModel(application: Application, bundle: Bundle?) : BaseViewModel(application, bundle) {
    class EnterRoomWrap(val liveModel: LiveModel, val enterModel: EntenModel)

    /** One page of the main list; first: it replaces the list. */
    class ListPage(val first: Boolean, val list: List<LiveModel>, val hasMore: Boolean)

    val bannerLiveData = MutableLiveData<List<BannerModel>?>()
    val switchLiveData = MutableLiveData<Switch?>()
    val topLiveData = MutableLiveData<List<LiveModel>>()
    val bottomLiveData = MutableLiveData<List<LiveModel>>()
    val newRecomLiveData = MutableLiveData<List<LiveModel>?>()
    val marqueeLiveData = MutableLiveData<List<HomeTextBean>?>()
    val listLiveData = MutableLiveData<ListPage>()
    val enterRoomLiveData = MutableLiveData<EnterRoomWrap?>()
    var roomSource = "rm"
    /**
     * This is the cursor for the next page: "0" means start over, and a last_id of "-1" from the
     * server marks the end.
     */
    private var lastId = "0"

    private val repo get() = getRepo(HomeReposity::class.java)

    fun initData() {
        repo.header(UserInfoManager.userId).subscribe({
            bannerLiveData.value = it.banners
            switchLiveData.value = it.switch
            marqueeLiveData.value = it.marquee
        }, { it.message?.asToast() })
    }

    fun refresh() {
        repo.hotLists(UserInfoManager.userId).subscribe({
            topLiveData.value = it.top
            bottomLiveData.value = it.bottom
            newRecomLiveData.value = it.newRecom
        }, { it.message?.asToast() })
        // Resetting the cursor makes the loadMore below fetch the first page, which is published
        // with first = true so the list is replaced.
        lastId = "0"
        loadMore()
    }

    fun loadMore() {
        // This is read before the request, so a page is tagged first by the cursor it was
        // requested with, not by the one it returns.
        val first = lastId == "0"
        repo.liveList(roomSource, lastId).subscribe({
            lastId = it.last_id
            // For example, pages that answer with last_id "42" and then "-1" give hasMore true,
            // then false.
            listLiveData.value = ListPage(first, it.list, it.last_id != "-1")
        }, { it.message?.asToast() })
    }

    fun requestEnterRoom(liveModel: LiveModel) {
        // A room with no host is ignored, because the enter request needs the host's uid.
        val host = liveModel.host ?: return
        getRepo(LiveReposity::class.java).getEntenModel(host.uid, liveModel.avRoomId, "", UserInfoManager.userId)
            .subscribe({ enterRoomLiveData.value = EnterRoomWrap(liveModel, it) }, { it.message?.asToast() })
    }

    fun queryRechargeState() {
        repo.rechargeState(UserInfoManager.userId).subscribe({
            ConstantCacha.isReCharge = it.isReCharge
            ConstantCacha.isXBCharge = it.isXBCharge
        }, { it.message?.asToast() })
    }
}
