/*
 * A BaseQuickAdapter row binder: each String item becomes the text of its row's content view, and
 * is set again whenever the row is reused.
 */
package com.qizou.module.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.module_fakechat.R

/** The chat lines, one bubble each. */
class GCChatAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.gc_item_chat) {
    override fun convert(helper: BaseViewHolder, item: String) {
        helper.getView<TextView>(R.id.tv_chat_content).text = item
    }
}
