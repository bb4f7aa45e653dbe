/*
 * Rotates through a copied list in one text view, showing each item's toString(). It steps every 3
 * s through one Runnable that is cancelled on detach and resumed on attach.
 */
package com.galmeto.base.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.talbevia.live.R

/** A one-line marquee: shows the items in turn, one every 3 s. */
class TextMarView<T> @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {
    private var items: List<T> = emptyList()
    private var index = 0
    private val next = Runnable { show(index + 1) }

    fun initColor() {
        setTextColor(context.getColor(R.color.color_333333))
    }

    fun startWithList(list: List<T>) {
        // Copied, so later changes to the caller's list are not shown.
        items = list.toList()
        show(0)
    }

    private fun show(i: Int) {
        // Cancelling first keeps at most one step pending, so restarting does not speed up the
        // rotation.
        removeCallbacks(next)
        if (items.isEmpty()) {
            text = ""
            return
        }
        // Wraps around: with 3 items, the step after index 2 shows index 0.
        index = i % items.size
        text = items[index].toString()
        if (items.size > 1) postDelayed(next, 3000)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (items.size > 1) show(index)
    }

    override fun onDetachedFromWindow() {
        removeCallbacks(next)
        super.onDetachedFromWindow()
    }
}
