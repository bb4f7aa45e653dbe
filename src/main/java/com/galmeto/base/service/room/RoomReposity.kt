/*
 * Makes live-room requests: room info and members, coin and capital figures, banners,
 * announcements, task reports, link-mic requests, and the sending of free, bought and mystery
 * gifts. Each public method is a one-line wrapper that builds an Api proxy, makes the Retrofit
 * call, and picks an unwrapper by envelope. It uses data() for a CommonParseModel payload, ack()
 * for several posts and a few gets, and the local listAck() for the two endpoints that answer a
 * CommonListResult. Ids keep the type their endpoint declares, Int for some uids and String for
 * others, so callers convert before calling.
 */
package com.galmeto.base.service.room

import com.future.network.NetworkManager
import com.galmeto.base.bean.*
import com.galmeto.base.bean.common.CommonListResult
import com.galmeto.base.bean.common.CommonParseModel
import com.galmeto.base.service.ack
import com.galmeto.base.service.data
import com.quararen.renovace2.RenovaceException
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/** A live room's data, its tasks and the sending of gifts in it. */
class RoomReposity {
    interface Api {
        @GET("room/coin")
        fun coin(@Query("uid") uid: String): Observable<CommonParseModel<CoinBean>>

        @GET("config/switch")
        fun switchState(@Query("key") key: String, @Query("uid") uid: Int): Observable<CommonParseModel<Switch>>

        @GET("room/general")
        fun general(): Observable<CommonParseModel<OpenGeneralBean>>

        /**
         * Answers a CommonListResult rather than a CommonParseModel, which is why getFamilyliver
         * goes through listAck().
         */
        @GET("room/family")
        fun family(@Query("family_id") familyId: String): Observable<CommonListResult<LiveModel>>

        @GET("room/guard")
        fun guard(@Query("uid") uid: String): Observable<CommonParseModel<GuardWeek>>

        @GET("room/pattern")
        fun pattern(@Query("uid") uid: Int): Observable<CommonParseModel<GiftTypeBean>>

        @GET("room/lunbo")
        fun lunbo(@Query("uid") uid: String): Observable<CommonParseModel<LunboBean>>

        @GET("room/hotrank")
        fun hotRank(@Query("uid") uid: String): Observable<CommonParseModel<HotrankModel>>

        @GET("room/shell")
        fun shell(@Query("uid") uid: String): Observable<CommonParseModel<ShellBean>>

        @GET("room/coinprocess")
        fun coinProcess(@Query("uid") uid: String): Observable<CommonParseModel<CoinProcessBean>>

        @GET("room/members")
        fun members(@Query("uid") uid: String, @Query("page") page: String, @Query("my_uid") myUid: String,
                    @Query("flag") flag: String): Observable<CommonListResult<MamberModel>>

        @GET("room/banner")
        fun banner(@Query("uid") uid: Int, @Query("type") type: String, @Query("pos") pos: String): Observable<CommonParseModel<List<BannerModel>>>

        @GET("room/announce")
        fun announce(@Query("uid") uid: String): Observable<CommonParseModel<List<String>>>

        @GET("room/whisper")
        fun whisper(@Query("uid") uid: String, @Query("auth") auth: String): Observable<CommonParseModel<List<String>>>

        @FormUrlEncoded
        @POST("room/task/report")
        fun taskReport(@Field("uid") uid: Int, @Field("task") task: String): Observable<CommonParseModel<Any>>

        @FormUrlEncoded
        @POST("room/task/watch")
        fun watch(@Field("uid") uid: Int, @Field("room_uid") roomUid: String): Observable<CommonParseModel<DailyTask>>

        @GET("task/center")
        fun taskCenter(@Query("uid") uid: Int): Observable<CommonParseModel<DailyTask>>

        @GET("room/capital")
        fun capital(@Query("uid") uid: String): Observable<CommonParseModel<MyCapitalModel>>

        @GET("room/christmas")
        fun christmas(@Query("uid") uid: Int): Observable<CommonParseModel<ChristmasBean>>

        @GET("room/info")
        fun info(@Query("my_uid") myUid: String, @Query("uid") uid: String): Observable<CommonParseModel<RoomInfoBean>>

        @GET("room/mail")
        fun mail(@Query("uid") uid: Int): Observable<CommonParseModel<NoReadMailBean>>

        @GET("room/mixlminfo")
        fun mic(@Query("auid") auid: String): Observable<CommonParseModel<ArrayList<LinkMicInfoBean>>>

        @FormUrlEncoded
        @POST("room/mixlm/request")
        fun linkMic(@Field("uid") uid: Int, @Field("auid") auid: String): Observable<CommonParseModel<ArrayList<LinkMicInfoBean>>>

        @FormUrlEncoded
        @POST("room/pingan")
        fun pingan(@Field("uid") uid: Int): Observable<CommonParseModel<PinganResultBean>>

        @FormUrlEncoded
        @POST("gift/free")
        fun free(@Field("uid") uid: Int, @Field("target") target: String, @Field("type") type: Int): Observable<CommonParseModel<MysteriousAndFreeGiftModel>>

        @FormUrlEncoded
        @POST("gift/send")
        fun send(@Field("uid") uid: Int, @Field("room_id") roomId: String, @Field("grab_id") grabId: String?,
                 @Field("num") num: String, @Field("silver") silver: String?, @Field("mutil") mutil: Int,
                 @Field("ids") ids: String, @Field("show_serial") showSerialGift: String,
                 @Field("camp") camp: Int): Observable<CommonParseModel<GiftAnimationModel.DataBean>>

        @FormUrlEncoded
        @POST("gift/mystery")
        fun mystery(@Field("uid") uid: Int, @Field("to") to: String, @Field("grab_id") grabId: String,
                    @Field("num") num: Int, @Field("ids") ids: String, @Field("user_nums") userNums: String): Observable<CommonParseModel<MysteriousAndFreeGiftModel>>
    }

    private fun api() = NetworkManager.getInstance().create(Api::class.java)

    /** A list envelope checked as ack() checks the others. */
    private fun <T> Observable<CommonListResult<T>>.listAck(): Observable<CommonListResult<T>> =
        subscribeOn(Schedulers.io())
            .map { if (it.code != 0) throw RenovaceException(it.code, it.message) else it }
            .observeOn(AndroidSchedulers.mainThread())

    fun mycoinremain(uid: String) = api().coin(uid).data()
    fun switchState(key: String, uid: Int) = api().switchState(key, uid).data()
    fun isOpenGeneral() = api().general().data()
    /**
     * listAck() subscribes on the io scheduler, so the request and the code check run off the main
     * thread. A code other than 0 is thrown as RenovaceException(code, message) inside map and
     * reaches onError on the main thread. Code 0 delivers the whole CommonListResult, not an
     * unwrapped list.
     */
    fun getFamilyliver(familyId: String) = api().family(familyId).listAck()
    fun getGuardState(uid: String) = api().guard(uid).data()
    fun grabPattern(uid: Int) = api().pattern(uid).data()
    fun lunboConfig(uid: String) = api().lunbo(uid).data()
    fun getHotRank(uid: String) = api().hotRank(uid).ack()
    fun getDailyShell(uid: String) = api().shell(uid).ack()
    fun getDailyCoin(uid: String) = api().coinProcess(uid).ack()
    /**
     * uid and myUid go out as the uid and my_uid query values; as with getFamilyliver, the
     * subscriber receives the CommonListResult envelope itself.
     */
    fun getRoomMember(uid: String, page: String, myUid: String, flag: String) = api().members(uid, page, myUid, flag).listAck()
    fun getBanner(uid: Int, type: String, pos: String) = api().banner(uid, type, pos).data()
    /**
     * The room id is sent as the uid query value of room/announce.
     */
    fun getAnnounce(roomId: String) = api().announce(roomId).data()
    /**
     * roomUid is sent as the uid query value and auth as auth.
     */
    fun isSendWhisperToHost(roomUid: String, auth: String) = api().whisper(roomUid, auth).data()
    /**
     * Reports a task by name for the user; the payload is typed Any, so the call ends in ack().
     */
    fun taskReport(uid: Int, task: String) = api().taskReport(uid, task).ack()
    fun watchLiveTask(uid: Int, roomUid: String) = api().watch(uid, roomUid).data()
    fun mycapital(userId: String) = api().capital(userId).data()
    fun getTaskCenter(uid: Int) = api().taskCenter(uid).data()
    fun getRoomChristmas(uid: Int) = api().christmas(uid).data()
    fun getRoomInfo(myUid: String, uid: String) = api().info(myUid, uid).data()
    fun haveNotReadMail(uid: Int) = api().mail(uid).data()
    fun getmixlminfo(auid: String) = api().mic(auid).data()
    /** Asks the anchor to link, or unlinks when already linked; answers the members after it. */
    fun requestLinkMic(uid: Int, auid: String) = api().linkMic(uid, auid).data()
    fun drawPingan(uid: Int) = api().pingan(uid).data()
    /**
     * giftType is sent as an Int form field, and the answer goes through ack(), as with the other
     * two gift posts below.
     */
    fun sendFreeGift(uid: Int, targetId: String, giftType: Int) = api().free(uid, targetId, giftType).ack()

    /**
     * mutil and camp are Ints, while num and showSerialGift are Strings; all nine values are
     * forwarded in order to Api.send.
     */
    fun sendAndBuyGift(uid: Int, roomId: String, grabId: String?, num: String, silver: String?, mutil: Int, ids: String,
                       showSerialGift: String, camp: Int) =
        api().send(uid, roomId, grabId, num, silver, mutil, ids, showSerialGift, camp).ack()

    /**
     * num is an Int here, unlike the String in sendAndBuyGift; userNums goes out as the user_nums
     * field.
     */
    fun sendMysteriousGift(uid: Int, to: String, grabId: String, num: Int, ids: String, userNums: String) =
        api().mystery(uid, to, grabId, num, ids, userNums).ack()
}
