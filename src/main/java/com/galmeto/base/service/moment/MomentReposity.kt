/*
 * Reads the moment feed: paged moment lists, topics, a single moment, comments and replies. It
 * also posts comments and replies, deletes a comment, and runs the actions named in act().
 * MomentPage and CommentPage are the payload shapes that the list and comments endpoints are
 * parsed into. Each repository method builds an Api proxy and fills in the signed-in user's id
 * from UserInfoManager where the endpoint takes one. It then unwraps the envelope with data(),
 * except act(), which goes through ack().
 */
package com.galmeto.base.service.moment

import com.future.network.NetworkManager
import com.galmeto.base.bean.CommentBean
import com.galmeto.base.bean.DeleteBean
import com.galmeto.base.bean.MomentModel
import com.galmeto.base.bean.ReplyBean
import com.galmeto.base.bean.SingMomentModel
import com.galmeto.base.bean.TopicBean
import com.galmeto.base.bean.common.CommonParseModel
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.ack
import com.galmeto.base.service.data
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/** A page of a moment feed; last_id "-1" means no page follows. */
class MomentPage {
    /**
     * Starts as an empty list rather than null.
     */
    var list: MutableList<MomentModel> = ArrayList()
    var last_id = "-1"
    var is_fake = 0
}

class CommentPage {
    var comment_num = 0
    var list: List<CommentBean> = ArrayList()
}

class MomentReposity {
    interface Api {
        @GET("moment/list")
        fun list(@Query("type") type: String, @Query("last_id") lastId: String, @Query("uid") uid: Int): Observable<CommonParseModel<MomentPage>>

        @GET("moment/topics")
        fun topics(): Observable<CommonParseModel<List<TopicBean>>>

        @GET("moment/single")
        fun single(@Query("moment_id") id: String, @Query("uid") uid: String): Observable<CommonParseModel<SingMomentModel>>

        @GET("moment/comments")
        fun comments(@Query("authid") authid: String, @Query("page") page: String, @Query("type") type: String,
                     @Query("uid") uid: Int): Observable<CommonParseModel<CommentPage>>

        @GET("moment/replies")
        fun replies(@Query("comment_id") commentId: String, @Query("page") page: String): Observable<CommonParseModel<List<ReplyBean>>>

        @FormUrlEncoded
        @POST("moment/comment")
        fun comment(@Field("authid") authid: String, @Field("content") content: String, @Field("type") type: String,
                    @Field("uid") uid: Int): Observable<CommonParseModel<CommentBean>>

        @FormUrlEncoded
        @POST("moment/reply")
        fun reply(@Field("target_id") targetId: String, @Field("content") content: String, @Field("uid") uid: Int): Observable<CommonParseModel<ReplyBean>>

        @FormUrlEncoded
        @POST("moment/comment/delete")
        fun delComment(@Field("comment_id") id: String, @Field("uid") uid: Int): Observable<CommonParseModel<DeleteBean>>

        /** action: delete, shield or follow (id is then the author's uid). */
        @FormUrlEncoded
        @POST("moment/{action}")
        fun act(@Path("action") action: String, @Field("id") id: String, @Field("uid") uid: Int): Observable<CommonParseModel<Any>>
    }

    private fun api() = NetworkManager.getInstance().create(Api::class.java)

    /**
     * A getter, not a stored value: UserInfoManager.userId is read each time a request is built,
     * so calls made after the signed-in user changes carry the new id.
     */
    private val uid get() = UserInfoManager.userId

    fun moments(type: String, lastId: String) = api().list(type, lastId, uid).data()

    fun topics() = api().topics().data()

    /**
     * The uid parameter here shadows the uid property, so the id sent is the caller's and not the
     * signed-in user's.
     */
    fun singmoment(momentId: String, uid: String) = api().single(momentId, uid).data()

    fun comments(authid: String, page: String, type: String) = api().comments(authid, page, type, uid).data()

    /**
     * Sends no uid; only the comment id and the page go to the server.
     */
    fun replies(commentId: String, page: String) = api().replies(commentId, page).data()

    fun addComment(authid: String, content: String, type: String) = api().comment(authid, content, type, uid).data()

    fun reply(targetId: String, content: String) = api().reply(targetId, content, uid).data()

    fun delcomment(commentId: String): Observable<DeleteBean> = api().delComment(commentId, uid).data()

    /**
     * The action string becomes the last path segment, so act("shield", id) posts to moment/shield
     * with id and the signed-in uid as form fields. It ends in ack(), and the envelope's payload
     * is typed Any.
     */
    fun act(action: String, id: String) = api().act(action, id, uid).ack()
}
