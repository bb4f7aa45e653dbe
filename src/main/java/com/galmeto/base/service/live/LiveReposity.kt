/*
 * Fetches a room list and the details for entering a room. Both go through data, so a non-zero
 * code or missing data becomes a RenovaceException on the main thread.
 */
package com.galmeto.base.service.live

import com.future.network.NetworkManager
import com.galmeto.base.bean.EntenModel
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.bean.common.CommonParseModel
import com.galmeto.base.service.data
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

class LiveReposity {
    interface Api {
        @GET("live/list")
        fun liveList(@Query("uid") uid: String, @Query("type") type: String): Observable<CommonParseModel<ArrayList<LiveModel>>>

        @GET("live/enter")
        fun enter(@Query("host_uid") hostUid: String, @Query("av_room_id") avRoomId: String,
                  @Query("pwd") pwd: String, @Query("uid") uid: Int): Observable<CommonParseModel<EntenModel>>
    }

    private fun api() = NetworkManager.getInstance().create(Api::class.java)

    /**
     * Without a type, the list asks for rm.
     */
    fun liveList(uid: String, type: String = "rm"): Observable<ArrayList<LiveModel>> = api().liveList(uid, type).data()

    /**
     * pwd defaults to empty and comes before uid, so Kotlin callers that skip pwd must name uid;
     * Java callers pass all four values.
     */
    fun getEntenModel(hostUid: String, avRoomId: String, pwd: String = "", uid: Int): Observable<EntenModel> =
        api().enter(hostUid, avRoomId, pwd, uid).data()
}
