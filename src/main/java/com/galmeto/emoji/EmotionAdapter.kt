/*
 * Each cell is a centred 24 sp TextView, 44 dp tall, built in code. Binding sets the emoji and a
 * background chosen by the shared isDarkStyle flag. It also sets a click listener that passes the
 * emoji to onPick.
 */
package com.galmeto.emoji

import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/** The emoji grid; a tap hands the emoji to onPick. isDarkStyle draws the night colours. */
class EmotionAdapter(private val emojis: List<String>, private val onPick: (String) -> Unit) :
    RecyclerView.Adapter<EmotionAdapter.Holder>() {

    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(TextView(parent.context).apply {
        gravity = Gravity.CENTER
        textSize = 24f
        /**
         * Converts 44 dp to pixels; at density 3.0 this is 132.
         */
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (parent.resources.displayMetrics.density * 44).toInt())
    })

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.text.text = emojis[position]
        // The flag is read at bind time, so changing it affects only cells bound afterwards.
        holder.text.setBackgroundColor(if (isDarkStyle) Color.parseColor("#222222") else Color.WHITE)
        holder.text.setOnClickListener { onPick(emojis[position]) }
    }

    override fun getItemCount() = emojis.size

    companion object {
        @JvmStatic
        var isDarkStyle = false
    }
}
