/*
 * Turns MomentReposity calls into LiveData for the moment screens. Each request subscribes once
 * and puts its result into its own LiveData; a failure puts null there or shows a toast. Moment
 * paging keeps a cursor in lastId. Posting a comment or reply handles the members-only error code
 * apart from other failures.
 */
package com.quararen.moment.dynamic

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.galmeto.base.bean.CommentBean
import com.galmeto.base.bean.MomentModel
import com.galmeto.base.bean.ReplyBean
import com.galmeto.base.bean.TopicBean
import com.galmeto.base.ext.asToast
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.moment.CommentPage
import com.galmeto.base.service.moment.MomentPage
import com.galmeto.base.service.moment.MomentReposity
import com.galmeto.base.service.user.UserReposity
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.quararen.renovace2.RenovaceException

/** Moments, topics and comments of the moment pages. */
class DynamicVm(application: Application, data: Bundle?) : BaseViewModel(application, data) {
    /**
     * A getter, so each use asks the manager, which returns the same cached repository.
     */
    private val repo get() = getRepo(MomentReposity::class.java)

    /** A page of moments; null when it failed. While it is delivered, lastId is the id the page starts after ("0" = first). */
    val momentLiveData = MutableLiveData<MomentPage?>()
    var lastId = "0"
    private val topics = MutableLiveData<List<TopicBean>?>()
    private val shielded = MutableLiveData<MomentModel>()
    val commentListData = MutableLiveData<CommentPage>()
    val addCommentData = MutableLiveData<CommentBean>()
    val addReplyData = MutableLiveData<ReplyBean>()
    val replyListData = MutableLiveData<List<ReplyBean>>()
    /** The server's reason why only members may comment here. */
    val vipTipData = MutableLiveData<String>()
    /** The uid just followed. */
    val followData = MutableLiveData<String>()
    val deleteMomentData = MutableLiveData<String>()

    fun loadMoments(page: Int, type: String) {
        // Page 0 restarts from "0", and later pages continue from the last_id of the previous
        // success. A failure leaves lastId as it was, so a retry asks from the same place.
        if (page == 0) lastId = "0"
        val from = lastId
        repo.moments(type, from).subscribe({
            // Reset to this page's start, so observers read the right lastId even if another call
            // moved it meanwhile; afterwards lastId holds the next cursor.
            lastId = from
            momentLiveData.value = it
            lastId = it.last_id
        }, { momentLiveData.value = null })
    }

    fun loadMomentList(page: Int, type: String) = loadMoments(page, type)

    /** Counts a visit to the moments page. */
    fun onPageResume() {
        // Both the result and any error are ignored.
        getRepo(UserReposity::class.java).liveListStatistics(UserInfoManager.userId, "4", "moment").subscribe({}, {})
    }

    fun topicLiveData(): LiveData<List<TopicBean>?> = topics

    fun loadTopics() {
        repo.topics().subscribe({ topics.value = it }, { topics.value = null })
    }

    fun shieldMomentLiveData(): LiveData<MomentModel> = shielded

    fun shieldMoment(model: MomentModel) {
        // Only a success is published; a failure shows a toast.
        repo.act("shield", model.id).subscribe({ shielded.value = model }, ::toast)
    }

    fun follow(uid: String) {
        repo.act("follow", uid).subscribe({ followData.value = uid }, ::toast)
    }

    fun deleteMoment(id: String) {
        repo.act("delete", id).subscribe({ deleteMomentData.value = id }, ::toast)
    }

    fun getCommentList(authid: String, page: String, type: String) {
        repo.comments(authid, page, type).subscribe({ commentListData.value = it }, ::toast)
    }

    fun addComment(authid: String, content: String, type: String) {
        repo.addComment(authid, content, type).subscribe({ addCommentData.value = it }, ::onPostError)
    }

    fun replyComment(targetId: String, content: String) {
        repo.reply(targetId, content).subscribe({ addReplyData.value = it }, ::onPostError)
    }

    fun getReplyList(commentId: String, page: String) {
        repo.replies(commentId, page).subscribe({ replyListData.value = it }, ::toast)
    }

    private fun onPostError(t: Throwable) {
        // Code 4001 puts the server's message in vipTipData instead of a toast; any other failure,
        // including exceptions that are not from the server, is toasted.
        if (t is RenovaceException && t.errorCode() == VIP_ONLY) vipTipData.value = t.message else toast(t)
    }

    private fun toast(t: Throwable) {
        // An error without a message shows nothing.
        t.message?.asToast()
    }

    companion object {
        const val VIP_ONLY = 4001
    }
}
