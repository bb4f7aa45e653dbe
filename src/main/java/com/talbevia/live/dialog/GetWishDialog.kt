/*
 * Shows one wish passed in through its arguments. For an open wish by another user, it offers a
 * button that fulfils the wish through the wish page's view model, then toasts and closes once the
 * server accepts.
 */
package com.talbevia.live.dialog

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.galmeto.base.bean.WishBean
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.helper.UserInfoManager
import com.quararen.toast.ToastUtil
import com.talbevia.live.R
import com.talbevia.live.activity.main.wish.WishListAdapter
import com.talbevia.live.activity.main.wish.WishViewModel

/** One wish; another user's open wish can be fulfilled from here. */
class GetWishDialog() : BaseDialogFragment() {
    /**
     * The no-argument constructor stays so the system can recreate the dialog; this one only fills
     * the arguments.
     */
    constructor(item: WishBean) : this() {
        arguments = Bundle().apply { putSerializable("item", item) }
    }

    /** Kept in the arguments, so a dialog that the system recreates shows the same wish. */
    val item get() = requireArguments().getSerializable("item") as WishBean

    override fun getViewLayoutId() = R.layout.dialog_get_wish

    override fun init() {
        val view = requireView()
        view.findViewById<TextView>(R.id.tvWishName).text = item.nickname
        view.findViewById<TextView>(R.id.tvWishContent).text = item.content
        view.findViewById<TextView>(R.id.tvWishState).text = WishListAdapter.stateText(item)
        view.findViewById<TextView>(R.id.tvGetWish).apply {
            // The button shows only for status 0 when the author's uid differs from the current
            // user id, compared as strings.
            visibility = if (item.status == 0 && item.uid != UserInfoManager.getUserId().toString()) View.VISIBLE else View.GONE
            setOnClickListener {
                WishViewModel.of(this@GetWishDialog).getWish(item.id) {
                    ToastUtil.show(context, "已帮TA实现心愿")
                    dismiss()
                }
            }
        }
    }
}
