// Stand-in for PanelSwitchHelper 1.3.x (stubs/): a panel under the input, hidden until its trigger is tapped.
package com.effective.android.panel.view.panel

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

interface IPanelView

class PanelView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs), IPanelView {
    init {
        visibility = GONE
    }
}
