/*
 * Builds one center-cropped ImageView per banner page. It loads the BannerModel's img with a
 * placeholder drawable and, on tap, opens WebActivity with the banner's url and title.
 */
package com.galmeto.base.widget

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.galmeto.base.bean.BannerModel
import com.galmeto.base.bean.WebTransportModel
import com.ibanner.Banner
import com.quararen.imageloader.ImageLoader
import com.talbevia.live.R
import web.WebActivity

/** A banner page: the banner's picture; a tap opens its page. */
class BannerMeHolderCreator : Banner.HolderCreator {
    override fun createView(context: Context, data: Any?): View {
        // data must be a non-null BannerModel, or this cast throws.
        val banner = data as BannerModel
        return ImageView(context).apply {
            scaleType = ImageView.ScaleType.CENTER_CROP
            contentDescription = banner.title
            ImageLoader.with(context).url(banner.img).placeHolder(R.drawable.bg_banner_placeholder)
                .error(R.drawable.bg_banner_placeholder).into(this)
            setOnClickListener {
                // A null or empty url makes the tap do nothing; a null title becomes an empty
                // string.
                if (!banner.url.isNullOrEmpty()) WebActivity.start(context, WebTransportModel().apply {
                    url = banner.url!!
                    title = banner.title ?: ""
                })
            }
        }
    }
}
