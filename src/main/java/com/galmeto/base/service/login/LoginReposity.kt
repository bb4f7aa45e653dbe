/*
 * Logs in by uid, by Google token or as a tourist with a device string, and checks for an app
 * update. The login calls go through data, so each yields a LoginModel or fails with a
 * RenovaceException; none of them stores the result. checkUpdate uses ack instead, so null data
 * comes back inside the envelope rather than as an error.
 */
package com.galmeto.base.service.login

import com.future.network.NetworkManager
import com.galmeto.base.bean.LoginModel
import com.galmeto.base.bean.UpDataModel
import com.galmeto.base.bean.common.CommonParseModel
import com.galmeto.base.service.ack
import com.galmeto.base.service.data
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

class LoginReposity {
    interface Api {
        @FormUrlEncoded
        @POST("login/auto")
        fun autoLogin(@Field("uid") uid: Int): Observable<CommonParseModel<LoginModel>>

        /**
         * Retrofit leaves out a form field whose value is null, so a missing email or name is
         * simply not sent.
         */
        @FormUrlEncoded
        @POST("login/google")
        fun googleLogin(@Field("id_token") idToken: String?, @Field("email") email: String?, @Field("name") name: String?): Observable<CommonParseModel<LoginModel>>

        @FormUrlEncoded
        @POST("login/tourist")
        fun touristLogin(@Field("device") device: String): Observable<CommonParseModel<LoginModel>>

        @GET("login/update")
        fun checkUpdate(@Query("version") version: Int): Observable<CommonParseModel<UpDataModel>>
    }

    private fun api() = NetworkManager.getInstance().create(Api::class.java)

    fun autoLogin(uid: Int): Observable<LoginModel> = api().autoLogin(uid).data()

    fun googleLogin(idToken: String?, email: String?, name: String?): Observable<LoginModel> = api().googleLogin(idToken, email, name).data()

    fun touristLogin(device: String): Observable<LoginModel> = api().touristLogin(device).data()

    /** The envelope's data is the newer version, or null when the app is current. */
    fun checkUpdate(version: Int) = api().checkUpdate(version).ack()
}
