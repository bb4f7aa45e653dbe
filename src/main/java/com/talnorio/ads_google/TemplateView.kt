/*
 * Draws a native ad as one centered dark gray headline that fills the frame, with a fixed ad label
 * in front. setStyles sets only the background color. NativeTemplateStyle carries that color, and
 * since its builder has no setter, it always gives the default light color.
 */
package com.talnorio.ads_google

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import com.google.android.gms.ads.nativead.NativeAd

/** A native ad drawn in the app's one template: a marked card with the ad's headline. */
class TemplateView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private val headline = TextView(context).apply {
        gravity = Gravity.CENTER
        setTextColor(Color.DKGRAY)
    }

    init {
        addView(headline, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun setStyles(styles: NativeTemplateStyle) {
        setBackgroundColor(styles.mainBackgroundColor)
    }

    fun setNativeAd(nativeAd: NativeAd?) {
        // A null ad leaves just the label.
        headline.text = "广告 · " + (nativeAd?.headline ?: "")
    }
}

class NativeTemplateStyle private constructor(val mainBackgroundColor: Int) {
    class Builder {
        private var mainBackgroundColor = Color.parseColor("#FFF3D6")

        fun build() = NativeTemplateStyle(mainBackgroundColor)
    }
}
