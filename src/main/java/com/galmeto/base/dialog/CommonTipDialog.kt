/*
 * Shows a tip whose title, text, cancel button and confirm label are set before display, through
 * TipBuild or newInstance writing the dialog's private fields. init, run by BaseDialogFragment
 * once the view exists, copies those fields into the views. Either button first dismisses the
 * dialog, then reports to mDefaultListener with an empty string as the payload.
 */
package com.galmeto.base.dialog

import android.view.View
import android.widget.TextView
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.talbevia.live.R

/** A tip with a title, a text, a confirm button and, if asked for, a cancel button. */
class CommonTipDialog : BaseDialogFragment() {
    private var tipTitle = ""
    private var content = ""
    private var needCancel = true
    private var confirmText = ""

    override fun getViewLayoutId(): Int = R.layout.dialog_common_tip

    override fun init() {
        val view = requireView()
        view.findViewById<TextView>(R.id.tvTitle).apply {
            text = tipTitle
            // An empty title hides the title view instead of leaving a blank line.
            visibility = if (tipTitle.isEmpty()) View.GONE else View.VISIBLE
        }
        view.findViewById<TextView>(R.id.tvContent).text = content
        view.findViewById<TextView>(R.id.tvConfirm).apply {
            // An empty confirmText keeps whatever label the layout gives the button.
            if (confirmText.isNotEmpty()) text = confirmText
            setOnClickListener {
                dismiss()
                mDefaultListener?.onDialogPositiveClick(this@CommonTipDialog, "")
            }
        }
        view.findViewById<TextView>(R.id.tvCancel).apply {
            visibility = if (needCancel) View.VISIBLE else View.GONE
            setOnClickListener {
                dismiss()
                mDefaultListener?.onDialogNegativeClick(this@CommonTipDialog, "")
            }
        }
    }

    class TipBuild {
        private val dialog = CommonTipDialog()

        fun setTittle(title: String) = apply { dialog.tipTitle = title }

        fun setContent(content: String?) = apply { dialog.content = content ?: "" }

        fun isNeedCancelBtn(need: Boolean) = apply { dialog.needCancel = need }

        fun build(): CommonTipDialog = dialog
    }

    companion object {
        /**
         * TipBuild has no confirm-label setter, so this sets confirmText itself; the companion
         * object can reach the private field.
         */
        @JvmStatic
        fun newInstance(title: String, content: String, needCancel: Boolean, confirmText: String) =
            TipBuild().setTittle(title).setContent(content).isNeedCancelBtn(needCancel).build()
                .apply { this.confirmText = confirmText }
    }
}
