/*
 * Lists a user's wishes, makes a wish with the given text, and posts a wish id to wish/get, each
 * for the given uid. Each call builds an Api proxy and sends the request as a query or a form
 * POST. data() then unwraps the CommonParseModel envelope into an Observable of one WishBean or of
 * the list.
 */
package com.galmeto.base.service.wish

import com.future.network.NetworkManager
import com.galmeto.base.bean.WishBean
import com.galmeto.base.bean.common.CommonParseModel
import com.galmeto.base.service.data
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

class WishReposity {
    interface Api {
        @GET("wish/list")
        fun wishList(@Query("uid") uid: Int): Observable<CommonParseModel<ArrayList<WishBean>>>

        @FormUrlEncoded
        @POST("wish/make")
        fun makeWish(@Field("uid") uid: Int, @Field("content") content: String): Observable<CommonParseModel<WishBean>>

        @FormUrlEncoded
        @POST("wish/get")
        fun getWish(@Field("uid") uid: Int, @Field("id") id: Int): Observable<CommonParseModel<WishBean>>
    }

    private fun api() = NetworkManager.getInstance().create(Api::class.java)

    fun wishList(uid: Int): Observable<ArrayList<WishBean>> = api().wishList(uid).data()

    fun makeWish(uid: Int, content: String): Observable<WishBean> = api().makeWish(uid, content).data()

    fun getWish(uid: Int, id: Int): Observable<WishBean> = api().getWish(uid, id).data()
}
