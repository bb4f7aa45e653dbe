/*
 * Lists the given strings at the bottom of the screen, one tappable row each. A tap dismisses the
 * dialog and sends the tapped string to mDefaultListener as the positive answer.
 */
package com.galmeto.base.dialog

import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum
import com.talbevia.live.R

/** A list of lines; the tapped line goes to the listener's positive click. */
class ItemListDialog : BaseDialogFragment() {
    private var items: List<String> = emptyList()

    override fun getViewLayoutId(): Int = R.layout.dialog_item_list

    override fun init() {
        // Set here, before onStart reads the gravity, so the window is placed at the bottom.
        applyGravityStyle(GravityEnum.Bottom)
        val list = requireView().findViewById<LinearLayout>(R.id.llItems)
        // Each row is inflated without attaching and cast to TextView, so the row layout's root
        // must be a TextView; an empty list shows no rows.
        items.forEach { item ->
            val row = LayoutInflater.from(context).inflate(R.layout.item_list_dialog_row, list, false) as TextView
            row.text = item
            row.setOnClickListener {
                dismiss()
                mDefaultListener?.onDialogPositiveClick(this, item)
            }
            list.addView(row)
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(items: List<String>) = ItemListDialog().apply { this.items = items }
    }
}
