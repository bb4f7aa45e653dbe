/*
 * Binds room tiles and ad tiles for the home grids. An item carrying a native ad gets its own view
 * type and layout and shows only the headline. The adapter also acts as a lifecycle observer:
 * resume and pause flip a flag that binding reads, and they start or stop the animated covers
 * already attached.
 */
package com.talbevia.live.activity.main.homepage.adapter

import android.graphics.drawable.Animatable
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.widget.SimpleWebpView
import com.talbevia.live.R

/**
 * Room tiles of a home grid (list type 0 = top, 1 = bottom, 2 = main; the top grid ranks its
 * tiles); a tile holding a native ad shows the ad. Covers animate only while the page is resumed.
 */
class HotAnchorAdapter : BaseQuickAdapter<LiveModel, BaseViewHolder>(R.layout.item_hot_anchor), DefaultLifecycleObserver {
    /**
     * Only type 0 shows the rank label; the value is read in convert, so set it before data binds.
     */
    private var listType = 2
    private var playing = true

    fun setListType(type: Int) {
        listType = type
    }

    override fun getDefItemViewType(position: Int) = if (mData[position].nativeAd != null) AD else 0

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder =
        if (viewType == AD) createBaseViewHolder(mLayoutInflater.inflate(R.layout.item_native_ad, parent, false))
        else super.onCreateDefViewHolder(parent, viewType)

    override fun convert(helper: BaseViewHolder, item: LiveModel) {
        item.nativeAd?.let {
            helper.getView<TextView>(R.id.tvAdHeadline).text = it.headline
            // Returns early so ad tiles bind only the headline.
            return
        }
        helper.getView<TextView>(R.id.tvTitle).text = item.title
        helper.getView<TextView>(R.id.tvName).text = item.host?.nickname
        helper.getView<TextView>(R.id.tvOnline).text = item.online.toString()
        val rank = helper.getView<TextView>(R.id.tvRank)
        rank.visibility = if (listType == 0) View.VISIBLE else View.GONE
        // adapterPosition is zero-based, so the first tile reads TOP1.
        rank.text = "TOP${helper.adapterPosition + 1}"
        helper.getView<SimpleWebpView>(R.id.ivCover).apply {
            // Tiles bound while paused start without animating, which matches the covers that
            // pause already stopped.
            setAutoPlay(playing)
            loadNet(item.cover)
        }
    }

    fun resume() {
        playing = true
        animate(true)
    }

    fun pause() {
        playing = false
        animate(false)
    }

    private fun animate(start: Boolean) {
        val rv = recyclerView ?: return
        for (i in 0 until rv.childCount) {
            // Only attached children are touched; a child with no cover view or a non-Animatable
            // drawable is skipped, and rebound tiles pick up the flag in convert.
            val cover = rv.getChildAt(i).findViewById<SimpleWebpView>(R.id.ivCover)?.drawable as? Animatable ?: continue
            if (start) cover.start() else cover.stop()
        }
    }

    override fun onResume(owner: LifecycleOwner) = resume()

    override fun onPause(owner: LifecycleOwner) = pause()

    companion object {
        const val AD = 1
    }
}
