/*
 * Makes each banner dot as a plain view with the dot background, 6 dp square with 3 dp margins on
 * each side, so neighbouring dots sit 6 dp apart.
 */
package com.talbevia.live.activity.main.homepage.adapter

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import com.ibanner.Banner
import com.quararen.ut.ViewUtil
import com.talbevia.live.R

/** The banner's page dots: a selected dot is drawn differently. */
class IndicatorItemAdapter(private val context: Context?) : Banner.IndicatorAdapter {
    override fun createIndicator(): View = View(context).apply {
        setBackgroundResource(R.drawable.bg_banner_indicator)
        layoutParams = LinearLayout.LayoutParams(ViewUtil.dp2px(6f), ViewUtil.dp2px(6f)).apply {
            marginStart = ViewUtil.dp2px(3f)
            marginEnd = ViewUtil.dp2px(3f)
        }
    }
}
