/*
 * The comment travels in the arguments from newInstance to init. There the delete button dismisses
 * the dialog and hands the comment to the callback, and cancel only dismisses.
 */
package com.quararen.moment.dynamic

import android.os.Bundle
import android.view.View
import com.galmeto.base.bean.AbsComment
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum
import com.quararen.moment.R

/** The actions on a long-pressed comment or reply. */
class CommentMoreDialog : BaseDialogFragment() {
    interface Callback {
        fun onDelete(absComment: AbsComment)
    }

    /**
     * A plain field, so a dialog that the system recreates has no callback until it is set again.
     */
    private var callback: Callback? = null

    init {
        applyGravityStyle(GravityEnum.Bottom)
    }

    fun setCallback(callback: Callback) {
        this.callback = callback
    }

    override fun getViewLayoutId() = R.layout.dialog_comment_more

    override fun init() {
        // Without newInstance's arguments this throws, because either requireArguments or the cast
        // fails.
        val comment = requireArguments().getSerializable("comment") as AbsComment
        requireView().findViewById<View>(R.id.tvDelete).setOnClickListener {
            dismiss()
            callback?.onDelete(comment)
        }
        requireView().findViewById<View>(R.id.tvCancel).setOnClickListener { dismiss() }
    }

    companion object {
        fun newInstance(absComment: AbsComment) = CommentMoreDialog().apply {
            arguments = Bundle().apply { putSerializable("comment", absComment) }
        }
    }
}
