/*
 * Binds each rank row from a ListBean: the place and score as plain numbers, and the name. The
 * avatar is loaded as a circle, with the small circle image shown while loading or on error.
 */
package com.talbevia.live.activity.ranklist

import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galmeto.base.bean.PKRankModel
import com.quararen.imageloader.ImageLoader
import com.talbevia.live.R

/** A ranked anchor: place, avatar, name and the PK score won. */
class PKRankListAdapter : BaseQuickAdapter<PKRankModel.ListBean, BaseViewHolder>(R.layout.item_pk_rank) {
    override fun convert(helper: BaseViewHolder, item: PKRankModel.ListBean) {
        helper.getView<TextView>(R.id.tvRank).text = item.rank.toString()
        helper.getView<TextView>(R.id.tvName).text = item.nickname
        helper.getView<TextView>(R.id.tvScore).text = item.score.toString()
        // Uses the same loader chain as the new-recommendation strip, so avatars look alike in
        // both.
        ImageLoader.with(mContext).url(item.avatar).placeHolder(R.drawable.default_circle_small)
            .error(R.drawable.default_circle_small).transformation(CircleCrop()).into(helper.getView<ImageView>(R.id.ivAvatar))
    }
}
