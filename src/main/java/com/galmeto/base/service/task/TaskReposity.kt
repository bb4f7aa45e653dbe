/*
 * Claims a task through one form POST: the uid and task id are sent as form fields, a Retrofit
 * proxy is built on each call, and data() unwraps the CommonParseModel envelope into an Observable
 * of DailyTask.Task.
 */
package com.galmeto.base.service.task

import com.future.network.NetworkManager
import com.galmeto.base.bean.DailyTask
import com.galmeto.base.bean.common.CommonParseModel
import com.galmeto.base.service.data
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

class TaskReposity {
    interface Api {
        @FormUrlEncoded
        @POST("task/grab")
        fun grab(@Field("uid") uid: Int, @Field("id") id: String): Observable<CommonParseModel<DailyTask.Task>>
    }

    /** Claims a finished task; answers the task with what was given. */
    fun grabTask(uid: Int, id: String): Observable<DailyTask.Task> =
        NetworkManager.getInstance().create(Api::class.java).grab(uid, id).data()
}
