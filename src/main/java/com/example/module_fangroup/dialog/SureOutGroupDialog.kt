/*
 * Shows text in the shared tip layout with the title hidden. Confirm reports to mDefaultListener
 * with the same text, and cancel only dismisses.
 */
package com.example.module_fangroup.dialog

import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import com.example.module_fangroup.R
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment

/** A question with confirm and cancel; confirm and the closing go to mDefaultListener. */
class SureOutGroupDialog(private val text: String = "") : BaseDialogFragment() {
    override fun getViewLayoutId() = R.layout.dialog_common_tip

    override fun init() {
        requireView().findViewById<View>(R.id.tvTitle).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tvContent).text = text
        requireView().findViewById<View>(R.id.tvConfirm).setOnClickListener { mDefaultListener?.onDialogPositiveClick(this, text) }
        requireView().findViewById<View>(R.id.tvCancel).setOnClickListener { dismiss() }
    }

    /**
     * Every close, whether by cancel or any other way, reaches mDefaultListener.onDismiss with the
     * same text. This call alone does not tell the listener how the dialog closed.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        mDefaultListener?.onDismiss(this, text)
    }
}
