/*
 * Resets the panel helper at the start of each touch gesture, then leaves interception to
 * RecyclerView, so scrolling and clicks work as usual.
 */
package com.quararen.moment.dynamic

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import com.effective.android.panel.PanelSwitchHelper

/** The comment list; touching it closes the emoji panel and the keyboard. */
class CommentRecyclerView(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs) {
    private var helper: PanelSwitchHelper? = null

    fun setPanelSwitchHelper(helper: PanelSwitchHelper) {
        this.helper = helper
    }

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        // Does nothing until setPanelSwitchHelper has been called.
        if (e.action == MotionEvent.ACTION_DOWN) helper?.resetState()
        return super.onInterceptTouchEvent(e)
    }
}
