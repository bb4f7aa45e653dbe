/*
 * Binds each new room's host name, and loads the host avatar through the app's image loader,
 * cropped to a circle.
 */
package com.talbevia.live.activity.main.homepage.adapter

import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galmeto.base.bean.LiveModel
import com.quararen.imageloader.ImageLoader
import com.talbevia.live.R

/** The new-recommendation strip: each new room's host avatar and name. */
class NewrecomAdapter : BaseQuickAdapter<LiveModel, BaseViewHolder>(R.layout.item_new_recom) {
    override fun convert(helper: BaseViewHolder, item: LiveModel) {
        helper.getView<TextView>(R.id.tvName).text = item.host?.nickname
        // The same small circle image serves as both placeholder and error image, so an avatar
        // that is loading and one that failed look alike.
        ImageLoader.with(mContext).url(item.host?.avatar).placeHolder(R.drawable.default_circle_small)
            .error(R.drawable.default_circle_small).transformation(CircleCrop()).into(helper.getView<ImageView>(R.id.ivAvatar))
    }
}
