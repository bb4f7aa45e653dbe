package com.galmeto.base.service.login

import com.future.network.NetworkManager
import com.galmeto.base.bean.LoginModel
import com.galmeto.base.bean.common.CommonParseModel
import com.galmeto.base.service.data
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

class LoginReposity {
    interface Api {
        @FormUrlEncoded
        @POST("login/auto")
        fun autoLogin(@Field("uid") uid: Int): Observable<CommonParseModel<LoginModel>>
    }

    private fun api() = NetworkManager.getInstance().create(Api::class.java)

    fun autoLogin(uid: Int): Observable<LoginModel> = api().autoLogin(uid).data()
}
