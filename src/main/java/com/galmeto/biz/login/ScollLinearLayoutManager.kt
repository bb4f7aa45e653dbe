package com.galmeto.biz.login

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/** A vertical list whose smooth scroll is a slow drift: a pixel every 40 ms while it is on screen. */
class ScollLinearLayoutManager(context: Context) : LinearLayoutManager(context) {
    private var drift: Runnable? = null

    override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State?, position: Int) {
        drift?.let { recyclerView.removeCallbacks(it) }
        drift = object : Runnable {
            override fun run() {
                if (recyclerView.isAttachedToWindow && findLastVisibleItemPosition() < position) {
                    recyclerView.scrollBy(0, 1)
                    recyclerView.postDelayed(this, 40)
                }
            }
        }.also { recyclerView.postDelayed(it, 40) }
    }
}
