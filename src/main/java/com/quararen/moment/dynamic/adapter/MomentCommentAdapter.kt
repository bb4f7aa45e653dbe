/*
 * Hosts a nested RecyclerView for one moment, identified by a String id. On the first bind it
 * attaches an externally supplied layout manager and BaseQuickAdapter, fetches the moment through
 * MomentReposity and appends the returned list. Once the data lands it posts to the RecyclerView
 * so layout has run, then starts video playback in the first child if the first entry is a video.
 * Callers must assign adapterMM and layoutManager before the first bind, and firstLoad limits the
 * fetch to a single run.
 */
package com.quararen.moment.dynamic.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.hapi.player.video.list.LifeCircleListVideoPlayer
import com.quararen.frame.mvvm.architecture.ReposityManager
import com.quararen.moment.R
import com.galmeto.base.bean.MomentModel
import com.galmeto.base.bean.SingMomentModel
import com.galmeto.base.ext.asToast
import com.galmeto.base.helper.OutGiftAniHelper
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.moment.MomentReposity

import me.drakeet.multitype.ItemViewBinder

/**
 * <p>
 * 评论布局适配器
 */
class MomentCommentAdapter : ItemViewBinder<String, MomentCommentAdapter.ViewHolder>() {

    /**
     * Must be assigned before any bind; reading it uninitialized throws
     * UninitializedPropertyAccessException.
     */
    lateinit var adapterMM: BaseQuickAdapter<MomentModel, *>
    /**
     * While this is null a bind does nothing and firstLoad stays true, so a later bind can still
     * trigger the load.
     */
    var layoutManager: LinearLayoutManager? = null
    var giftAniHelper: OutGiftAniHelper? = null
    var lastPosition = 0
    var firstLoad = true

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.item_moment_comment, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, momentId: String) {
        // Three gates must all pass: first load, layout manager present, and an empty adapterMM.
        // If adapterMM already holds data, nothing is fetched and firstLoad stays true.
        if (firstLoad) {
            layoutManager?.let {
                if (adapterMM.data.size == 0) {
                    // This is cleared before the request goes out, so a rebind while the request
                    // is still pending does not start a second one.
                    firstLoad = false
                    holder.recyclerView.layoutManager = it
                    adapterMM.bindToRecyclerView(holder.recyclerView)
                    // Requests the moment with the current user id as a string. Success appends
                    // the list through onCommentsLoaded; failure goes to showError.
                    ReposityManager.get().obtainReposity(MomentReposity::class.java)
                        .singmoment(
                            momentId, UserInfoManager.getUserId().toString()
                        ).subscribe(
                            {
                                onCommentsLoaded(this@MomentCommentAdapter, holder, it)
                            }, {
                                showError(it)
                            }
                        )
                }
            }
        }
    }

    open class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var recyclerView: RecyclerView = itemView.findViewById(R.id.rcvMoment)
    }

    private fun onCommentsLoaded(
        commentAdapter: MomentCommentAdapter,
        holder: ViewHolder,
        moment: SingMomentModel
    ) {
        commentAdapter.adapterMM.addData(moment.list)
        // Posting defers the child lookup until after the RecyclerView has laid out the newly
        // added items, so getChildAt(0) can find a view; a stopped screen lays out nothing.
        holder.recyclerView.post {
            playVideoIfNeeded(moment, holder)
        }
    }

    private fun playVideoIfNeeded(moment: SingMomentModel, holder: ViewHolder) {
        // Only the first list entry is checked, and only mine_type "2" triggers playback. The
        // player is looked up in child 0, which is the first item only while the list sits at the
        // top.
        if (moment.list.isNotEmpty() && moment.list[0].mine_type == "2") {
            val viewAtPosition = holder.recyclerView
                .getChildAt(
                    0
                )?.findViewById<LifeCircleListVideoPlayer>(
                    R.id.mVideoPlayer
                )
            // getChildAt returns null while the list has no laid-out child, and findViewById
            // returns null if child 0 has no mVideoPlayer; in both cases nothing plays.
            viewAtPosition?.run {
                startPlay()
            }
        }
    }

    /**
     * Prints the stack trace and shows the message as a toast; a null message shows no toast.
     */
    private fun showError(error: Throwable) {
        error.printStackTrace()
        error.message?.asToast()
    }
}
