package com.talbevia.live.activity.main.homepage.pages

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.quararen.ut.ViewUtil

/** Gaps between the tiles of the header grids. */
class ReItemDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val gap = ViewUtil.dp2px(3f)
        outRect.set(gap, gap, gap, gap)
    }
}

/** Gaps between the avatars of the new-recommendation strip. */
class NewRecomItemDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(ViewUtil.dp2px(6f), 0, ViewUtil.dp2px(6f), 0)
    }
}

/** Gaps between the tiles of the main grid; the header row (position 0) has none. */
class GridItemDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val gap = if (parent.getChildAdapterPosition(view) == 0) 0 else ViewUtil.dp2px(3f)
        outRect.set(gap, gap, gap, gap)
    }
}
