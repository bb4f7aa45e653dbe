/*
 * Sets this FrameLayout's height from its width according to two flags, and each setter asks for a
 * new layout.
 */
package com.galmeto.base.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View.MeasureSpec.EXACTLY
import android.view.View.MeasureSpec.getSize
import android.view.View.MeasureSpec.makeMeasureSpec
import android.widget.FrameLayout

/** square: as high as wide; sqare (a wide card): half as high as wide. Neither: its content's height. */
class SqareFrameLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private var square = false
    private var sqare = false

    fun setSquare(square: Boolean) {
        this.square = square
        requestLayout()
    }

    fun setSqare(sqare: Boolean) {
        this.sqare = sqare
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The width is the spec size, so under wrap_content it is the space offered, not the
        // children's width.
        val w = getSize(widthMeasureSpec)
        // sqare wins when both flags are set. A width of 720 gives 360 with sqare, 720 with
        // square, and -1 with neither, which keeps the parent's height spec.
        val h = if (sqare) w / 2 else if (square) w else -1
        super.onMeasure(widthMeasureSpec, if (h < 0) heightMeasureSpec else makeMeasureSpec(h, EXACTLY))
    }
}
