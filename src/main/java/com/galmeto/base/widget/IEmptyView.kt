/*
 * Defines the empty-state switch for lists; EmptyView implements it as a text view that stays
 * hidden until showEmpty(true).
 */
package com.galmeto.base.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** What a list shows when it has nothing. */
interface IEmptyView {
    fun showEmpty(empty: Boolean)
}

class EmptyView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs), IEmptyView {
    init {
        // Keeps any text given in layout XML and uses the default text otherwise.
        if (text.isNullOrEmpty()) text = "暂无内容"
        showEmpty(false)
    }

    override fun showEmpty(empty: Boolean) {
        visibility = if (empty) VISIBLE else GONE
    }
}
