/*
 * Shows a short toast through the application context, and does nothing when the context is null
 * or the message is null or empty.
 */
package com.quararen.toast

import android.content.Context
import android.widget.Toast

object ToastUtil {
    @JvmStatic
    fun show(context: Context?, msg: String?) {
        if (context == null || msg.isNullOrEmpty()) return
        Toast.makeText(context.applicationContext, msg, Toast.LENGTH_SHORT).show()
    }

    @JvmStatic
    fun showToast(context: Context?, msg: String?) = show(context, msg)
}
