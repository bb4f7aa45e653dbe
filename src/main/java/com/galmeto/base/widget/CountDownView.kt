/*
 * A TextView that shows the skip text with a count and lowers it once per second through a
 * self-reposting Runnable, calling the finish listener at zero. Attaching starts the ticks and
 * detaching cancels them. A tick that finds a showing DialogFragment reposts without counting, so
 * a dialog up for 3 ticks stretches the 5 s to about 8 s.
 */
package com.galmeto.base.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.talbevia.live.R

/**
 * A skip button that counts down from 5 seconds while shown and not covered by a dialog (such as
 * the protocol dialog), then calls its listener once.
 */
class CountDownView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {
    /**
     * Not reset on attach, so after a detach the count resumes where it stopped.
     */
    private var left = 5
    private var listener: (() -> Unit)? = null
    private val tick = object : Runnable {
        override fun run() {
            if (covered()) {
                postDelayed(this, 1000)
                return
            }
            left--
            show()
            if (left <= 0) listener?.invoke() else postDelayed(this, 1000)
        }
    }

    fun setOnFinishListener(onFinish: () -> Unit) {
        listener = onFinish
    }

    /**
     * Checks only the top-level fragments of a FragmentActivity context; with any other context,
     * covered() is always false.
     */
    private fun covered() = (context as? FragmentActivity)?.supportFragmentManager?.fragments
        ?.any { it is DialogFragment && it.dialog?.isShowing == true } == true

    private fun show() {
        text = context.getString(R.string.skip) + " " + left
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        show()
        postDelayed(tick, 1000)
    }

    override fun onDetachedFromWindow() {
        removeCallbacks(tick)
        super.onDetachedFromWindow()
    }
}
