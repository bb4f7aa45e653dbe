/*
 * Makes user requests: profile and home page data, online status, visit statistics, the addiction
 * check, reporting a user, and the ts data. Each method builds an Api proxy per call and unwraps
 * with data() where a typed payload is wanted, or with ack() for the posts whose payload is typed
 * Any. Int arguments are turned into the String form some endpoints declare. For example,
 * liveListStatistics joins type and action with an underscore, so type "3" with action "banner"
 * sends type "3_banner".
 */
package com.galmeto.base.service.user

import com.future.network.NetworkManager
import com.galmeto.base.bean.HttpTsBean
import com.galmeto.base.bean.UserHomePageModel
import com.galmeto.base.bean.UserInfo
import com.galmeto.base.bean.common.CommonParseModel
import com.galmeto.base.service.ack
import com.galmeto.base.service.data
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

class UserReposity {
    interface Api {
        @GET("user/info")
        fun userInfo(@Query("uid") uid: Int): Observable<CommonParseModel<UserInfo>>

        @FormUrlEncoded
        @POST("user/online")
        fun setOnline(@Field("uid") uid: Int, @Field("status") status: String): Observable<CommonParseModel<Any>>

        @FormUrlEncoded
        @POST("config/statistic")
        fun statistic(@Field("uid") uid: String, @Field("type") type: String): Observable<CommonParseModel<Any>>

        @GET("user/addiction")
        fun addiction(@Query("uid") uid: String): Observable<CommonParseModel<AddictionState>>

        @GET("user/home")
        fun home(@Query("uid") uid: Int, @Query("my_uid") myUid: Int): Observable<CommonParseModel<UserHomePageModel>>

        @FormUrlEncoded
        @POST("user/report")
        fun report(@Field("uid") uid: Int, @Field("target") target: Int, @Field("content") content: String,
                   @Field("flag") flag: String): Observable<CommonParseModel<Any>>

        @GET("user/ts")
        fun ts(): Observable<CommonParseModel<HttpTsBean>>
    }

    /**
     * Payload of user/addiction; it holds false and null until set.
     */
    class AddictionState {
        var allowed: Boolean = false
        var message: String? = null
    }

    private fun api() = NetworkManager.getInstance().create(Api::class.java)

    fun getUserInfo(uid: Int): Observable<UserInfo> = api().userInfo(uid).data()

    /**
     * status is sent as its decimal text, so 1 goes out as "1".
     */
    fun setOnlineStatus(uid: Int, status: Int) = api().setOnline(uid, status.toString()).ack()

    /** Counts a visit to a list or page ("3" = the me page; action names the entry). */
    fun liveListStatistics(uid: Int, type: String, action: String) = api().statistic(uid.toString(), "${type}_$action").ack()

    fun addictionState(uid: String): Observable<AddictionState> = api().addiction(uid).data()

    fun userHomePage(uid: Int, myUid: Int): Observable<UserHomePageModel> = api().home(uid, myUid).data()

    /**
     * flag is passed through unchanged along with target and content; the payload is typed Any, so
     * the call ends in ack().
     */
    fun reportUser(uid: Int, target: Int, content: String, flag: String) = api().report(uid, target, content, flag).ack()

    fun getTSData(): Observable<HttpTsBean> = api().ts().data()
}
