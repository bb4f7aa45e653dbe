/*
 * Fetches the maotai data for a user (head and point, each keyed by uid) and the senders and
 * winners lists, each as an RxJava Observable of the payload. Every method asks NetworkManager for
 * an Api proxy, makes the Retrofit call, and passes the CommonParseModel envelope through the
 * imported data() helper. As the declared return types show, data() turns that envelope into an
 * Observable of the inner bean or list.
 */
package com.galmeto.base.service.maotai

import com.future.network.NetworkManager
import com.galmeto.base.bean.MaotaiHeadBean
import com.galmeto.base.bean.MaotaiPointBean
import com.galmeto.base.bean.MaotaiRecordBean
import com.galmeto.base.bean.common.CommonParseModel
import com.galmeto.base.service.data
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

class MaotaiReposity {
    interface Api {
        @GET("maotai/head")
        fun head(@Query("uid") uid: Int): Observable<CommonParseModel<MaotaiHeadBean>>

        @GET("maotai/point")
        fun point(@Query("uid") uid: Int): Observable<CommonParseModel<MaotaiPointBean>>

        @GET("maotai/senders")
        fun senders(): Observable<CommonParseModel<ArrayList<MaotaiRecordBean>>>

        @GET("maotai/winners")
        fun winners(): Observable<CommonParseModel<ArrayList<MaotaiRecordBean>>>
    }

    private fun api() = NetworkManager.getInstance().create(Api::class.java)

    fun head(uid: Int): Observable<MaotaiHeadBean> = api().head(uid).data()

    fun point(uid: Int): Observable<MaotaiPointBean> = api().point(uid).data()

    fun senders(): Observable<ArrayList<MaotaiRecordBean>> = api().senders().data()

    fun winners(): Observable<ArrayList<MaotaiRecordBean>> = api().winners().data()
}
