package com.galmeto.live.room.dialog

import android.view.View
import android.widget.TextView
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.live.R

/** A notice in the room: a title, a text and a button that closes it. */
open class RoomTipDialog(private val tipTitle: String = "", var content: String = "") : BaseDialogFragment() {
    override fun getViewLayoutId() = R.layout.dialog_common_tip

    override fun init() {
        requireView().findViewById<TextView>(R.id.tvTitle).text = tipTitle
        requireView().findViewById<TextView>(R.id.tvContent).text = content
        requireView().findViewById<View>(R.id.tvCancel).visibility = View.GONE
        requireView().findViewById<View>(R.id.tvConfirm).setOnClickListener { dismiss() }
    }
}
