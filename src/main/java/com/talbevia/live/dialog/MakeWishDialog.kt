/*
 * Sends the text typed in the wish field when the send label is tapped. On success the view model
 * reloads the wall, and the listener, if set, is called.
 */
package com.talbevia.live.dialog

import android.widget.EditText
import android.widget.TextView
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.talbevia.live.R
import com.talbevia.live.activity.main.wish.WishViewModel

/** Writes a wish and sends it to the server; the page hears of it through onWishSent. */
class MakeWishDialog : BaseDialogFragment() {
    interface OnItemClickListener {
        fun onWishSent()
    }

    private var listener: OnItemClickListener? = null

    /**
     * Set this before showing the dialog; without it the wish still goes out, but nothing is told.
     */
    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    override fun getViewLayoutId() = R.layout.dialog_make_wish

    override fun init() {
        requireView().findViewById<TextView>(R.id.tvMakeWish).setOnClickListener {
            val content = requireView().findViewById<EditText>(R.id.etWish).text.toString()
            WishViewModel.of(this).makeWish(content) { listener?.onWishSent() }
        }
    }
}
