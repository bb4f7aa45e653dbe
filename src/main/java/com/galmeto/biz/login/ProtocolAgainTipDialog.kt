package com.galmeto.biz.login

/** Asked once more after a decline: accepting does what the first dialog's accept does. */
class ProtocolAgainTipDialog : ProtocolTipDialog() {
    override val contentRes = R.string.protocol_again_content

    override fun onDisagree() {
        dismiss()
    }

    class TipBuild {
        private var listener: BaseDialogListener? = null

        fun setListener(l: BaseDialogListener) = apply { listener = l }

        fun build(): ProtocolAgainTipDialog = ProtocolAgainTipDialog().apply { listener?.let { setDefaultListener(it) } }
    }
}
