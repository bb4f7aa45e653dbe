/*
 * Fetches the parts of the home page: header, hot lists, a page of rooms for a type, and the
 * recharge state. Each request maps its envelope through data. Callers therefore get the inner
 * object on the main thread, or a RenovaceException for a non-zero code or missing data. The
 * nested classes are the shapes those answers are parsed into.
 */
package com.galmeto.base.service.home

import com.future.network.NetworkManager
import com.galmeto.base.bean.BannerModel
import com.galmeto.base.bean.HomeTextBean
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.bean.Switch
import com.galmeto.base.bean.common.CommonParseModel
import com.galmeto.base.service.data
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

/** The home page: header, header grids, the paged room list of a tag, the first-recharge state. */
class HomeReposity {
    interface Api {
        @GET("home/header")
        fun header(@Query("uid") uid: Int): Observable<CommonParseModel<Header>>

        @GET("home/hot")
        fun hot(@Query("uid") uid: Int): Observable<CommonParseModel<HotLists>>

        /**
         * Paged by a last_id cursor rather than a page number.
         */
        @GET("home/list")
        fun list(@Query("type") type: String, @Query("last_id") lastId: String): Observable<CommonParseModel<Page>>

        @GET("home/recharge")
        fun recharge(@Query("uid") uid: Int): Observable<CommonParseModel<RechargeState>>
    }

    /**
     * The lists start empty and switch starts null, until parsing fills them.
     */
    class Header {
        var banners: List<BannerModel> = emptyList()
        var switch: Switch? = null
        var marquee: List<HomeTextBean> = emptyList()
    }

    class HotLists {
        var top: List<LiveModel> = emptyList()
        var bottom: List<LiveModel> = emptyList()
        var newRecom: List<LiveModel> = emptyList()
    }

    /** last_id "-1": no more pages. */
    class Page {
        var list: List<LiveModel> = emptyList()
        var last_id: String = "-1"
    }

    class RechargeState {
        var isReCharge = false
        var isXBCharge = false
    }

    private fun api() = NetworkManager.getInstance().create(Api::class.java)

    /**
     * All four methods have the same shape: the Api from NetworkManager, the endpoint, then
     * data().
     */
    fun header(uid: Int): Observable<Header> = api().header(uid).data()

    fun hotLists(uid: Int): Observable<HotLists> = api().hot(uid).data()

    fun liveList(type: String, lastId: String): Observable<Page> = api().list(type, lastId).data()

    fun rechargeState(uid: Int): Observable<RechargeState> = api().recharge(uid).data()
}
