/*
 * A multitype binder that turns an Int count into the row above the comments.
 */
package com.quararen.moment.dynamic.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quararen.moment.R
import me.drakeet.multitype.ItemViewBinder

/** The total row above the comments under a moment. */
class CommentCountAdapter : ItemViewBinder<Int, CommentCountAdapter.ViewHolder>() {
    /**
     * Inflated without attaching, because RecyclerView adds the view itself.
     */
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup) =
        ViewHolder(inflater.inflate(R.layout.item_comment_count, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, item: Int) {
        // A count of 12 shows "共12 条评论".
        holder.countText.text = "共$item 条评论"
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Looked up once per holder and reused on every bind.
         */
        val countText: TextView = itemView.findViewById(R.id.tvCommentCount)
    }
}
