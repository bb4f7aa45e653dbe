/*
 * Calls three gift endpoints, each time asking NetworkManager for the Api. The list and grab calls
 * go through data, which fails on a non-zero code or on null data. The buy call goes through ack
 * and hands back the whole envelope, whose data is the bought gift's DataBean.
 */
package com.galmeto.base.service.gift

import com.future.network.NetworkManager
import com.galmeto.base.bean.GiftAnimationModel
import com.galmeto.base.bean.GiftModel
import com.galmeto.base.bean.NewGiftModel
import com.galmeto.base.bean.common.CommonParseModel
import com.galmeto.base.service.ack
import com.galmeto.base.service.data
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/** The gift catalogue, buying a gift outside a room, and snatching a room's gift. */
class GiftReposity {
    interface Api {
        @GET("gift/list")
        fun list(@Query("uid") uid: Int): Observable<CommonParseModel<GiftModel>>

        @FormUrlEncoded
        @POST("gift/buy")
        fun buy(@Field("id") id: String, @Field("uid") uid: Int, @Field("channel") channel: String,
                @Field("anchor_user_id") anchorUid: String, @Field("money") money: String): Observable<CommonParseModel<GiftAnimationModel.DataBean>>

        @FormUrlEncoded
        @POST("gift/grab")
        fun grab(@Field("uid") uid: Int, @Field("grab_id") grabId: String, @Field("type") type: String): Observable<CommonParseModel<NewGiftModel>>
    }

    private fun api() = NetworkManager.getInstance().create(Api::class.java)

    fun otherGrabList(uid: Int): Observable<GiftModel> = api().list(uid).data()

    /**
     * Returns the envelope, so callers read the DataBean themselves; a null DataBean here is not
     * an error.
     */
    fun kmvideobuygrab(id: String, uid: Int, channel: String, anchorUid: String, money: String) =
        api().buy(id, uid, channel, anchorUid, money).ack()

    fun allgrab(uid: Int, grabId: String, type: String): Observable<NewGiftModel> = api().grab(uid, grabId, type).data()
}
