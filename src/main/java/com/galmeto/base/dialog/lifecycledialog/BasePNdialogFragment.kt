package com.galmeto.base.dialog.lifecycledialog

/** A dialog whose choice closes it and reaches the listener as the positive answer. */
abstract class BasePNdialogFragment : BaseDialogFragment() {
    interface BasePNdialogListener : BaseDialogListener

    fun positive(any: Any) {
        dismiss()
        mDefaultListener?.onDialogPositiveClick(this, any)
    }
}
