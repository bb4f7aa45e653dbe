/*
 * Binds each mic seat to a circular avatar and a name, using the empty-seat label when the seat's
 * uid is empty. Avatar taps are reported through the adapter's child click listener.
 */
package com.galmeto.live.room.adapter

import android.widget.TextView
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galmeto.base.bean.LinkMicInfoBean
import com.galmeto.live.R
import com.quararen.imageloader.ImageLoader

/** The mic slots: a member's avatar and name, or an empty seat. */
class LinkMicAdapter(layoutRes: Int) : BaseQuickAdapter<LinkMicInfoBean, BaseViewHolder>(layoutRes) {
    override fun convert(helper: BaseViewHolder, item: LinkMicInfoBean) {
        helper.getView<TextView>(R.id.tvMemberName).text = if (item.uid.isEmpty()) "虚位以待" else item.nickname
        ImageLoader.with(mContext).load(item.avatar).transform(CircleCrop())
            .placeholder(R.drawable.default_circle_small).error(R.drawable.default_circle_small)
            .into(helper.getView(R.id.ivMemberAvatar))
        // Empty seats register the avatar too, so their taps also reach the child click listener.
        helper.addOnClickListener(R.id.ivMemberAvatar)
    }
}
