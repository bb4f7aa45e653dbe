/*
 * Posts a chat text from one user to a peer and hands back the checked server envelope on the main
 * thread.
 */
package com.galmeto.base.service.chat

import com.future.network.NetworkManager
import com.galmeto.base.bean.common.CommonParseModel
import com.galmeto.base.service.ack
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

class ChatReposity {
    interface Api {
        @FormUrlEncoded
        @POST("chat/send")
        fun send(@Field("from_uid") fromUid: Int, @Field("peer") peer: String, @Field("text") text: String): Observable<CommonParseModel<Any>>
    }

    /**
     * Uses ack, so only a non-zero code is an error and the whole envelope comes back, whether
     * data is null or not.
     */
    fun sendMessage(fromUid: Int, peer: String, text: String) =
        NetworkManager.getInstance().create(Api::class.java).send(fromUid, peer, text).ack()
}
