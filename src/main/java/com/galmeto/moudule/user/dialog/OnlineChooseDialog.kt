/*
 * A bottom dialog with three choices. Online and invisible report 1 and 0 through the base
 * dialog's positive callback, and cancel only dismisses. These codes match
 * MeViewModel.setOnlineStatus.
 */
package com.galmeto.moudule.user.dialog

import android.widget.TextView
import com.galmeto.base.dialog.lifecycledialog.BasePNdialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum
import com.galmeto.moudule.user.R

/** Online (1) or invisible (0), reported as the positive answer. */
class OnlineChooseDialog : BasePNdialogFragment() {
    override fun getViewLayoutId() = R.layout.dialog_online_choose

    override fun init() {
        applyGravityStyle(GravityEnum.Bottom)
        requireView().findViewById<TextView>(R.id.tvOnline).setOnClickListener { positive(1) }
        requireView().findViewById<TextView>(R.id.tvInvisible).setOnClickListener { positive(0) }
        requireView().findViewById<TextView>(R.id.tvCancel).setOnClickListener { dismiss() }
    }
}
