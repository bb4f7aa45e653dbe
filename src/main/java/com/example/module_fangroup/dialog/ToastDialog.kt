/*
 * Shows an icon and a description, and closes itself two seconds after the host calls onShown.
 */
package com.example.module_fangroup.dialog

import android.widget.ImageView
import android.widget.TextView
import com.example.module_fangroup.R
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.quararen.ut.MainThreadHelper

/** A short notice with an icon; it closes itself 2 s after onShown. */
class ToastDialog(private val iconRes: Int = 0) : BaseDialogFragment() {
    private var description = ""

    /**
     * init copies description into the view once, so call this before the dialog is shown.
     */
    fun setDescription(text: String) {
        description = text
    }

    override fun getViewLayoutId() = R.layout.dialog_toast

    override fun init() {
        requireView().findViewById<ImageView>(R.id.ivToastIcon).setImageResource(iconRes)
        requireView().findViewById<TextView>(R.id.tvToastDesc).text = description
    }

    fun onShown() {
        // isAdded skips the dismiss if the dialog is already gone; dismissAllowingStateLoss still
        // closes it after the host has saved its state.
        MainThreadHelper.postDelayed(Runnable { if (isAdded) dismissAllowingStateLoss() }, 2000)
    }
}
