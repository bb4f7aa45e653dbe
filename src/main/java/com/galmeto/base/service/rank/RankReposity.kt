/*
 * Fetches the PK ranking of the given type: each call makes a Retrofit proxy of Api, and data()
 * unwraps the CommonParseModel envelope into an Observable of PKRankModel.
 */
package com.galmeto.base.service.rank

import com.future.network.NetworkManager
import com.galmeto.base.bean.PKRankModel
import com.galmeto.base.bean.common.CommonParseModel
import com.galmeto.base.service.data
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

class RankReposity {
    interface Api {
        @GET("rank/pk")
        fun pkRank(@Query("type") type: String): Observable<CommonParseModel<PKRankModel>>
    }

    /** type: "daily" or "yesterday". */
    fun pkRank(type: String): Observable<PKRankModel> =
        NetworkManager.getInstance().create(Api::class.java).pkRank(type).data()
}
