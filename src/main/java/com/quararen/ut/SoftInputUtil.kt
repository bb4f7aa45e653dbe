/*
 * Shows and hides the soft keyboard through the input method manager of a view's context.
 */
package com.quararen.ut

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

object SoftInputUtil {
    private fun imm(context: Context) = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

    @JvmStatic
    fun showSoftInput(view: View) {
        view.requestFocus()
        imm(view.context).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    @JvmStatic
    fun hideSoftInput(view: View) {
        imm(view.context).hideSoftInputFromWindow(view.windowToken, 0)
    }

    @JvmStatic
    fun hideActivitySoftInput(activity: Activity?) {
        // Falls back to the window's decor view when nothing has focus, and returns quietly for a
        // null activity or one with no window.
        val focus = activity?.currentFocus ?: activity?.window?.decorView ?: return
        hideSoftInput(focus)
    }
}
