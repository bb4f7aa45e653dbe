/*
 * Reads an anchor's fan group goals and posts a fan group task for a user. Both answers go through
 * data, so a non-zero code or missing data arrives as a RenovaceException, delivered on the main
 * thread.
 */
package com.galmeto.base.service.fangroup

import com.future.network.NetworkManager
import com.galmeto.base.bean.FanTaskBean
import com.galmeto.base.bean.GroupGoalBean
import com.galmeto.base.bean.common.CommonParseModel
import com.galmeto.base.service.data
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

class FanGroupReposity {
    interface Api {
        @GET("fangroup/goals")
        fun goals(@Query("uid") uid: String, @Query("auid") auid: String): Observable<CommonParseModel<ArrayList<GroupGoalBean>>>

        /**
         * Unlike goals, this request sends the ids as numbers.
         */
        @FormUrlEncoded
        @POST("fangroup/task")
        fun task(@Field("uid") uid: Int, @Field("auid") auid: Int, @Field("task_id") taskId: Int): Observable<CommonParseModel<FanTaskBean>>
    }

    private fun api() = NetworkManager.getInstance().create(Api::class.java)

    fun goals(uid: String, auid: String): Observable<ArrayList<GroupGoalBean>> = api().goals(uid, auid).data()

    fun task(uid: Int, auid: Int, taskId: Int): Observable<FanTaskBean> = api().task(uid, auid, taskId).data()
}
