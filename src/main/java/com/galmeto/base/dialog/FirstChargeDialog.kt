/*
 * Shows the first-recharge offer centred on screen; the caller passes an action with setCallback
 * before showing it. Go dismisses the dialog and then runs that action, while close only dismisses
 * it.
 */
package com.galmeto.base.dialog

import android.widget.TextView
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum
import com.talbevia.live.R

/** The first-recharge offer; "go" closes it and runs the callback (the caller's way to the offer). */
class FirstChargeDialog : BaseDialogFragment() {
    private var callback: (() -> Unit)? = null

    init {
        applyGravityStyle(GravityEnum.Center)
    }

    fun setCallback(callback: () -> Unit) {
        this.callback = callback
    }

    override fun getViewLayoutId(): Int = R.layout.dialog_first_charge

    override fun init() {
        requireView().findViewById<TextView>(R.id.tvFirstChargeGo).setOnClickListener {
            // With no callback set, go just closes the dialog; with one, the action runs after
            // dismiss has been called.
            dismiss()
            callback?.invoke()
        }
        requireView().findViewById<TextView>(R.id.tvFirstChargeClose).setOnClickListener { dismiss() }
    }
}
