// Stand-in for PanelSwitchHelper 1.3.x (com.effective.android.panel, stubs/), written from the app's
// calls. A tap on a trigger view (PanelHeightMeasurer.getPanelTriggerId) shows the
// PanelView paired with that measurer (in order) at its height and hides the keyboard; another tap,
// or a touch on the input, goes back to the keyboard; resetState hides both.
package com.effective.android.panel

import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.fragment.app.Fragment
import com.effective.android.panel.interfaces.PanelHeightMeasurer
import com.effective.android.panel.view.panel.IPanelView
import com.effective.android.panel.view.panel.PanelView

class PanelSwitchHelper private constructor(private val b: Builder) {
    private val root = b.fragment.requireView()
    private val panels = ArrayList<PanelView>()
    private var input: EditText? = null
    private var shown: PanelView? = null
    private val imm = root.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

    init {
        collect(root)
        b.measurers.forEach { m ->
            root.findViewById<View>(m.getPanelTriggerId())?.setOnClickListener { v ->
                b.clicks.forEach { it(v) }
                if (shown != null) toKeyboard() else toPanelState(m.getPanelTriggerId())
            }
        }
        input?.setOnTouchListener { _, e ->
            if (e.action == MotionEvent.ACTION_UP && shown != null) toKeyboard()
            false
        }
    }

    private fun collect(v: View) {
        if (v is PanelView) panels += v
        if (v is EditText && input == null) input = v
        if (v is ViewGroup) for (i in 0 until v.childCount) collect(v.getChildAt(i))
    }

    fun toPanelState(triggerId: Int) {
        val i = b.measurers.indexOfFirst { it.getPanelTriggerId() == triggerId }
        val panel = panels.getOrNull(i) ?: return
        imm.hideSoftInputFromWindow(root.windowToken, 0)
        // Always uses the measurer's default height and never calls synchronizeKeyboardHeight,
        // while the library can size the panel to the keyboard height it measured.
        val h = b.measurers[i].getTargetPanelDefaultHeight()
        panel.layoutParams = panel.layoutParams.apply { height = h }
        panel.visibility = View.VISIBLE
        shown = panel
        // The size callback here always reports portrait, an old height of 0 and an old width
        // equal to the new one, rather than measured old sizes.
        b.changes.forEach { it.panel?.on(panel); it.size?.on(panel, true, root.width, 0, root.width, h) }
    }

    fun resetState() {
        shown?.visibility = View.GONE
        shown = null
        imm.hideSoftInputFromWindow(root.windowToken, 0)
        b.focus.forEach { it(false) }
        b.changes.forEach { it.none?.invoke() }
    }

    private fun toKeyboard() {
        shown?.visibility = View.GONE
        shown = null
        input?.requestFocus()
        imm.showSoftInput(input, 0)
        b.focus.forEach { it(true) }
        b.changes.forEach { it.keyboard?.invoke() }
    }

    class Builder(internal val fragment: Fragment) {
        internal val focus = ArrayList<(Boolean) -> Unit>()
        internal val clicks = ArrayList<(View) -> Unit>()
        internal val changes = ArrayList<OnPanelChangeListenerBuilder>()
        internal val measurers = ArrayList<PanelHeightMeasurer>()

        fun addEditTextFocusChangeListener(l: (Boolean) -> Unit) = apply { focus += l }

        fun addViewClickListener(l: (View) -> Unit) = apply { clicks += l }

        fun addPanelChangeListener(l: OnPanelChangeListenerBuilder.() -> Unit) = apply { changes += OnPanelChangeListenerBuilder().apply(l) }

        fun addPanelHeightMeasurer(m: PanelHeightMeasurer) = apply { measurers += m }

        /**
         * The flag is ignored and nothing is logged, while the library's builder turns on its
         * tracking log with it.
         */
        fun logTrack(log: Boolean) = this

        fun build() = PanelSwitchHelper(this)
    }
}

class OnPanelChangeListenerBuilder {
    internal var keyboard: (() -> Unit)? = null
    internal var none: (() -> Unit)? = null
    internal var panel: OnPanel? = null
    internal var size: OnPanelSizeChange? = null

    fun onKeyboard(l: () -> Unit) { keyboard = l }

    fun onNone(l: () -> Unit) { none = l }

    fun onPanel(l: OnPanel) { panel = l }

    fun onPanelSizeChange(l: OnPanelSizeChange) { size = l }
}

fun interface OnPanel {
    fun on(panelView: IPanelView?)
}

fun interface OnPanelSizeChange {
    fun on(panelView: IPanelView?, portrait: Boolean, oldWidth: Int, oldHeight: Int, width: Int, height: Int)
}
