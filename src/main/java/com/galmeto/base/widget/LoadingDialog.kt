/*
 * Keeps at most one loading dialog in a shared instance: showing a new one first dismisses and
 * drops the old one. create() builds the non-cancelable dialog with centred text.
 */
package com.galmeto.base.widget

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.widget.TextView

/** The app's one loading dialog at a time. */
class LoadingDialog private constructor() {
    private var dialog: Dialog? = null

    fun showLoadingDialog(activity: Activity) {
        cancelLoadingDialog()
        dialog = create(activity, "").apply { show() }
    }

    fun cancelLoadingDialog() {
        // Dismisses only a showing dialog but drops the reference either way, so it can be called
        // with nothing shown.
        dialog?.takeIf { it.isShowing }?.dismiss()
        dialog = null
    }

    companion object {
        private val instance = LoadingDialog()

        @JvmStatic
        fun getInstance(): LoadingDialog = instance

        @JvmStatic
        fun create(context: Context, message: String): Dialog = Dialog(context).apply {
            // Back presses leave the dialog up, so it stays until it is dismissed in code.
            setCancelable(false)
            setContentView(TextView(context).apply {
                gravity = Gravity.CENTER
                setPadding(48, 48, 48, 48)
                text = message.ifEmpty { "加载中…" }
            })
        }
    }
}
