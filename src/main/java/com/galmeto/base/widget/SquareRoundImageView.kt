/*
 * Sizes the picture from its width alone and crops it to fill.
 */
package com.galmeto.base.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/** A picture as high as wide when square, otherwise 3/4 as high. */
class SquareRoundImageView(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs) {
    private var square = false

    init {
        scaleType = ScaleType.CENTER_CROP
    }

    fun setSquare(square: Boolean) {
        this.square = square
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val w = MeasureSpec.getSize(widthMeasureSpec)
        // super.onMeasure is skipped, so the height spec and drawable size are ignored.
        // Multiplying first makes a width of 402 give 301, not 300.
        setMeasuredDimension(w, if (square) w else w * 3 / 4)
    }
}
