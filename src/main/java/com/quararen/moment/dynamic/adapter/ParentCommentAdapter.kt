/*
 * CommentBinder holds the row binding that comments and replies share: the subclass supplies the
 * text and an indent, and taps and long presses go to the listener with the adapter position.
 * ParentCommentAdapter binds comments at indent 1 and owns the listener interface that replies
 * reuse.
 */
package com.quararen.moment.dynamic.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galmeto.base.bean.AbsComment
import com.galmeto.base.bean.CommentBean
import com.quararen.imageloader.ImageLoader
import com.quararen.moment.R
import de.hdodenhof.circleimageview.CircleImageView
import me.drakeet.multitype.ItemViewBinder

/** A comment row: a tap answers it, a long press offers its actions; type "2" is the night style. */
abstract class CommentBinder<T : AbsComment>(private val indent: Int) : ItemViewBinder<T, CommentBinder.Holder>() {
    /**
     * "2" gives light grey text and anything else dark grey; call setType before rows are bound.
     */
    private var style = "1"
    internal var listener: ParentCommentAdapter.OnClickReply? = null

    fun setType(type: String) {
        style = type
    }

    abstract fun text(item: T): String

    /**
     * The left padding is the layout's value times indent: with 10 px, a comment keeps 10 and a
     * reply gets 40.
     */
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup) =
        Holder(inflater.inflate(R.layout.item_comment, parent, false).apply { setPadding(paddingLeft * indent, paddingTop, paddingRight, paddingBottom) })

    override fun onBindViewHolder(holder: Holder, item: T) {
        holder.name.text = item.nickname
        holder.content.text = text(item)
        holder.content.setTextColor(if (style == "2") Color.LTGRAY else Color.DKGRAY)
        ImageLoader.with(holder.itemView.context).load(item.avatar).placeholder(R.drawable.default_circle_small).into(holder.avatar)
        // adapterPosition is the row's position in the whole adapter, counting the total row and
        // any other types, not an index into the comments alone.
        holder.itemView.setOnClickListener { listener?.onReply(holder.adapterPosition) }
        holder.itemView.setOnLongClickListener {
            listener?.onLongClickListener(holder.adapterPosition)
            // Returning true consumes the long press, so it doesn't also fire the reply click.
            true
        }
    }

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val avatar: CircleImageView = itemView.findViewById(R.id.ivAvatar)
        val name: TextView = itemView.findViewById(R.id.tvNickName)
        val content: TextView = itemView.findViewById(R.id.tvContent)
    }
}

class ParentCommentAdapter : CommentBinder<CommentBean>(1) {
    interface OnClickReply {
        fun onReply(i: Int)
        fun onLongClickListener(i: Int)
    }

    fun setOnClickReply(listener: OnClickReply) {
        this.listener = listener
    }

    override fun text(item: CommentBean) = item.content
}
