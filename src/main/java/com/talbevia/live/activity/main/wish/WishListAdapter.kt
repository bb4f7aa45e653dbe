/*
 * Binds each wish's text, author name and status line; stateText is shared with GetWishDialog so
 * both show the same wording.
 */
package com.talbevia.live.activity.main.wish

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galmeto.base.bean.WishBean
import com.talbevia.live.R

class WishListAdapter : BaseQuickAdapter<WishBean, BaseViewHolder>(R.layout.item_wish) {
    override fun convert(helper: BaseViewHolder, item: WishBean) {
        helper.getView<TextView>(R.id.tvWishContent).text = item.content
        helper.getView<TextView>(R.id.tvWishName).text = item.nickname
        helper.getView<TextView>(R.id.tvWishState).text = stateText(item)
    }

    companion object {
        /**
         * Status 1 names the user who fulfilled the wish; any other status shows the waiting text.
         */
        fun stateText(item: WishBean) = if (item.status == 1) "已由 ${item.helper} 实现" else "等待实现"
    }
}
