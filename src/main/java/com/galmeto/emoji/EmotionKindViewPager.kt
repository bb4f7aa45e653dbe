/*
 * A seven-column grid of EMOJIS fills the frame. The adapter's pick callback calls insert, which
 * writes into the EditText last passed to setup or bindEditText.
 */
package com.galmeto.emoji

import android.content.Context
import android.util.AttributeSet
import android.widget.EditText
import android.widget.FrameLayout
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/** The emoji panel: a tapped emoji is inserted into the bound input at its cursor. */
class EmotionKindViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {
    private var editText: EditText? = null
    private val grid = RecyclerView(context).apply {
        // Seven columns lay the 28 EMOJIS out as four full rows.
        layoutManager = GridLayoutManager(context, 7)
        adapter = EmotionAdapter(EMOJIS) { insert(it) }
    }

    init {
        addView(grid, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun setup(fragmentManager: FragmentManager, editText: EditText) {
        this.editText = editText
    }

    fun bindEditText(fragmentManager: FragmentManager, editText: EditText) = setup(fragmentManager, editText)

    private fun insert(emoji: String) {
        // Taps made before an input is bound are ignored.
        val input = editText ?: return
        // A selection of -1, meaning none, is treated as the start of the text.
        val start = input.selectionStart.coerceAtLeast(0)
        val end = input.selectionEnd.coerceAtLeast(0)
        // Ordering the two ends handles a selection made backwards: start 5 and end 2 replace
        // characters 2 to 5. With a plain cursor, start equals end and the emoji is simply
        // inserted there.
        input.text.replace(minOf(start, end), maxOf(start, end), emoji)
    }

    companion object {
        val EMOJIS = listOf("😀", "😂", "🥰", "😍", "😎", "😭", "😡", "👍", "👏", "🙏", "🎉", "❤️", "🌹", "🔥",
            "😘", "😅", "🤔", "😴", "😱", "🤗", "💪", "👋", "🎁", "⭐", "🍰", "🍺", "☕", "🌙")
    }
}
