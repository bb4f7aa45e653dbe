/*
 * Shows contentRes in the dialog layout and wires its two buttons. Subclasses change the text
 * through contentRes and the decline through onDisagree, as ProtocolAgainTipDialog does. TipBuild
 * attaches the listener that hears the outcome.
 */
package com.galmeto.biz.login

import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.quararen.ut.SpUtil

/**
 * Asks the user to accept the user agreement and privacy policy. Accepting stores
 * protocolConfig/isReadProtocol, dismisses and reports positive; declining reports negative and
 * leaves the dialog up.
 */
open class ProtocolTipDialog : BaseDialogFragment() {
    init {
        applyCancelable(false)
    }

    protected open val contentRes = R.string.protocol_content

    override fun getViewLayoutId(): Int = R.layout.dialog_protocol_tip

    override fun init() {
        requireView().findViewById<TextView>(R.id.tvContent).setText(contentRes)
        requireView().findViewById<TextView>(R.id.tvAgree).setOnClickListener {
            // The flag is written before dismissing and calling back, so a listener that checks it
            // already sees true.
            SpUtil.get("protocolConfig").putBoolean("isReadProtocol", true)
            dismiss()
            mDefaultListener?.onDialogPositiveClick(this, "")
        }
        requireView().findViewById<TextView>(R.id.tvDisagree).setOnClickListener { onDisagree() }
    }

    /**
     * Leaves the dialog up; the listener decides what follows a decline.
     */
    protected open fun onDisagree() {
        mDefaultListener?.onDialogNegativeClick(this, "")
    }

    class TipBuild {
        private var listener: BaseDialogListener? = null

        fun setListener(l: BaseDialogListener) = apply { listener = l }

        fun build(): ProtocolTipDialog = ProtocolTipDialog().apply { listener?.let { setDefaultListener(it) } }
    }
}
