package com.talbevia.live.dialog

import android.widget.TextView
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.talbevia.live.R

/** Tells the user the wish is on the wall. */
class SendWishDialog : BaseDialogFragment() {
    override fun getViewLayoutId() = R.layout.dialog_send_wish

    override fun init() {
        requireView().findViewById<TextView>(R.id.tvSendWishOk).setOnClickListener { dismiss() }
    }
}
