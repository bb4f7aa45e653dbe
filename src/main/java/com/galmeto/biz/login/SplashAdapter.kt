/*
 * Every item is a plain View of full width and 160 dp height whose background alternates by
 * position. The item count is Int.MAX_VALUE, so the list has no reachable end in practice.
 */
package com.galmeto.biz.login

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.galmeto.base.utils.ScreenUtils

/** The login screen's endless background: tiles in two colours, one after the other. */
class SplashAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val tiles = intArrayOf(R.color.login_tile_a, R.color.login_tile_b)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(View(context).apply {
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dip2px(context, 160f))
        }) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Even positions take the first colour and odd ones the second. Position 5 gives 5 % 2 =
        // 1, which is login_tile_b.
        holder.itemView.setBackgroundResource(tiles[position % tiles.size])
    }

    override fun getItemCount(): Int = Int.MAX_VALUE
}
