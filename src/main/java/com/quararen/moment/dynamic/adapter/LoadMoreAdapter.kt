/*
 * Renders the expand/collapse row shown under comment replies and forwards taps on that row to an
 * externally set OnLoadMore listener. CommentType.type picks one of three branches, the same way
 * when binding and when clicking: 0 is a first expansion that shows the reply count, 1 is a
 * further expansion, and any other value is collapse. The host assigns loadMoreListener and
 * decides how the list changes; this binder only reports the row's position.
 */
package com.quararen.moment.dynamic.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.quararen.logger.LogUtil
import com.quararen.moment.R
import com.galmeto.base.bean.CommentType

import me.drakeet.multitype.ItemViewBinder

/**
 * <p>
 * 加载更多布局
 */
class LoadMoreAdapter : ItemViewBinder<CommentType, LoadMoreAdapter.ViewHolder>() {

    /**
     * Each callback gets the holder's adapter position, read when the tap happens rather than when
     * the row was bound.
     */
    interface OnLoadMore {
        fun onExpandReplies(position: Int)
        fun onExpandMore(position: Int)
        fun onCollapse(position: Int)
    }

    /**
     * While null, taps on the row do nothing.
     */
    var loadMoreListener: OnLoadMore? = null

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.item_comment_more, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: CommentType) {
        // The listener is set again on every bind, so a recycled holder always dispatches for the
        // item it currently shows.
        holder.itemView.setOnClickListener {
            dispatchClick(this, item, holder, it)
        }
        // Example: type 0 with replyCount 5 shows "展开5条更多回复". The icon is unselected for both
        // expand states and selected only in the collapse branch.
        if (item.type == 0) {
            holder.expandText.text = "展开" + item.replyCount + "条更多回复"
            holder.expandIcon.isSelected = false
        } else if (item.type == 1) {
            // 展开更多回复
            holder.expandText.text = "展开更多回复"
            holder.expandIcon.isSelected = false
        } else {
            // 收起
            holder.expandText.text = "收起"
            holder.expandIcon.isSelected = true
        }
    }

    /**
     * Partial-update path. After the base call it logs the type and repeats the same three-way
     * label and icon choice, so a payload notify still refreshes the text and icon.
     */
    override fun onBindViewHolder(
        holder: ViewHolder,
        item: CommentType,
        payloads: List<Any>
    ) {
        super.onBindViewHolder(holder, item, payloads)
        LogUtil.log("onBindViewHolder--> ${item.type}")
        if (item.type == 0) {
            holder.expandText.text = "展开" + item.replyCount + "条更多回复"
            holder.expandIcon.isSelected = false
        } else if (item.type == 1) {
            // 展开更多回复
            holder.expandText.text = "展开更多回复"
            holder.expandIcon.isSelected = false
        } else {
            // 收起
            holder.expandText.text = "收起"
            holder.expandIcon.isSelected = true
        }
    }

    open class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var expandText: TextView = itemView.findViewById(R.id.tvExpand)
        var expandIcon: ImageView = itemView.findViewById(R.id.ivExpand)
    }

    private fun dispatchClick(
        loadMoreAdapter: LoadMoreAdapter,
        item: CommentType,
        holder: ViewHolder,
        v: View
    ) {
        // These branches mirror the binding branches, so the label the user sees matches the
        // callback that fires; any type other than 0 or 1 calls onCollapse.
        loadMoreAdapter.loadMoreListener?.run {
            if (item.type == 0) {
                onExpandReplies(holder.adapterPosition)
            } else if (item.type == 1) {
                onExpandMore(holder.adapterPosition)
            } else {
                onCollapse(holder.adapterPosition)
            }
        }
    }

}
