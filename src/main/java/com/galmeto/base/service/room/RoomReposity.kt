package com.galmeto.base.service.room

import com.future.network.NetworkManager
import com.galmeto.base.bean.DailyTask
import com.galmeto.base.bean.LinkMicInfoBean
import com.galmeto.base.bean.common.CommonParseModel
import com.galmeto.base.service.data
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

class RoomReposity {
    interface Api {
        @GET("room/mixlminfo")
        fun mixlminfo(@Query("auid") auid: String): Observable<CommonParseModel<ArrayList<LinkMicInfoBean>>>

        @FormUrlEncoded
        @POST("room/mixlm/request")
        fun linkMic(@Field("uid") uid: Int, @Field("auid") auid: String): Observable<CommonParseModel<ArrayList<LinkMicInfoBean>>>

        @GET("task/center")
        fun taskCenter(@Query("uid") uid: Int): Observable<CommonParseModel<DailyTask>>
    }

    private fun api() = NetworkManager.getInstance().create(Api::class.java)

    fun getmixlminfo(auid: String): Observable<ArrayList<LinkMicInfoBean>> = api().mixlminfo(auid).data()

    /** Asks the anchor to link, or unlinks when already linked; answers the members after it. */
    fun requestLinkMic(uid: Int, auid: String): Observable<ArrayList<LinkMicInfoBean>> = api().linkMic(uid, auid).data()

    fun getTaskCenter(uid: Int): Observable<DailyTask> = api().taskCenter(uid).data()
}
