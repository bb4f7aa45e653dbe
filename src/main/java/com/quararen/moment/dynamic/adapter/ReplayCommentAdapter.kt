/*
 * Binds replies at four times the left padding; a reply to someone shows that person's name first.
 */
package com.quararen.moment.dynamic.adapter

import com.galmeto.base.bean.ReplyBean

/** A reply row, indented under its comment. */
class ReplayCommentAdapter : CommentBinder<ReplyBean>(4) {
    interface OnClickReply : ParentCommentAdapter.OnClickReply

    fun setOnClickReply(listener: OnClickReply) {
        this.listener = listener
    }

    /**
     * An empty to_nickname shows the bare content; to_nickname "A" with content "ok" shows "回复
     * A：ok".
     */
    override fun text(item: ReplyBean) = if (item.to_nickname.isEmpty()) item.content else "回复 ${item.to_nickname}：${item.content}"
}
