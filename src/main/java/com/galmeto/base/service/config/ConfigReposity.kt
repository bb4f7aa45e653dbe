/*
 * Wraps the config endpoints: host config, switches, banners, boot image, statistics and a user
 * phone. Each call asks NetworkManager for the Retrofit Api and runs the request through ack or
 * data. Either way, a non-zero code surfaces as a RenovaceException on the main thread.
 */
package com.galmeto.base.service.config

import com.future.network.NetworkManager
import com.galmeto.base.bean.BannerModel
import com.galmeto.base.bean.HostConfig
import com.galmeto.base.bean.Switch
import com.galmeto.base.bean.common.CommonParseModel
import com.galmeto.base.service.ack
import com.galmeto.base.service.data
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url

class ConfigReposity {
    interface Api {
        /**
         * No fixed path: the caller's full URL is used as given.
         */
        @GET
        fun hostConfig(@Url url: String): Observable<CommonParseModel<HostConfig>>

        @GET("config/switch")
        fun switchs(@Query("uid") uid: Int, @Query("key") key: String, @Query("version") version: String): Observable<CommonParseModel<Switch>>

        @GET("config/banner")
        fun banner(@Query("uid") uid: Int, @Query("type") type: String): Observable<CommonParseModel<ArrayList<BannerModel>>>

        @GET("config/bootimg")
        fun bootImg(): Observable<CommonParseModel<Any>>

        @FormUrlEncoded
        @POST("config/statistic")
        fun statistic(@Field("uid") uid: String, @Field("type") type: String): Observable<CommonParseModel<Any>>

        @FormUrlEncoded
        @POST("config/userphone")
        fun addUserPhone(@Field("uid") uid: String, @Field("phone") phone: String): Observable<CommonParseModel<Any>>
    }

    private fun api() = NetworkManager.getInstance().create(Api::class.java)

    /**
     * config/host is appended to the given host, so the host must end with a slash; for h/ the
     * request goes to h/config/host.
     */
    fun getHostConfig(hostConfig: String?): Observable<HostConfig> = api().hostConfig("${hostConfig}config/host").data()

    fun getSwitchs(uid: Int, key: String, version: String): Observable<Switch> = api().switchs(uid, key, version).data()

    fun getBanner(uid: Int, type: String): Observable<ArrayList<BannerModel>> = api().banner(uid, type).data()

    fun getBootImg(): Observable<Any> = api().bootImg().data()

    /**
     * These two return the envelope and fail only on a non-zero code, whereas the data-based
     * methods above also fail when data is null.
     */
    fun rapidlyStatistic(uid: String, type: String) = api().statistic(uid, type).ack()

    fun addUserPhone(uid: String, phone: String) = api().addUserPhone(uid, phone).ack()
}
