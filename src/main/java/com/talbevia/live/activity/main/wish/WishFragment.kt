/*
 * Shows the user's wish list in a two-column grid and opens the wish dialogs from it. setViewData
 * asks the view model to load the list. Each list the view model emits toggles the blank
 * placeholder and the make-wish button, then replaces the adapter's data. Tapping the button opens
 * MakeWishDialog, and tapping a card opens GetWishDialog for that item. When MakeWishDialog
 * reports a sent wish through onWishSent, it is closed and SendWishDialog is shown.
 */
package com.talbevia.live.activity.main.wish

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talbevia.live.R
import com.talbevia.live.dialog.GetWishDialog
import com.talbevia.live.dialog.MakeWishDialog
import com.talbevia.live.dialog.SendWishDialog
import com.chad.library.adapter.base.BaseQuickAdapter
import com.talnorio.ads_google.GoogleADSManager
import com.galmeto.base.BaseFragment
import com.galmeto.base.env.ConstantCacha
import com.galmeto.base.env.EnvironmentConfig

class WishFragment : BaseFragment<WishViewModel>(), MakeWishDialog.OnItemClickListener {

    /**
     * Created once with the fragment and reused for every tap, so the click handler checks isAdded
     * before showing it again. After a recreation initView takes the one the system restored.
     */
    var makeWishDialog = MakeWishDialog()
    lateinit var getWishDialog: GetWishDialog
    var wishListAdapter = WishListAdapter()
    lateinit var sendWishDialog: SendWishDialog

    override fun observeLiveData() {
        // An empty list shows the placeholder and greys out and disables the make-wish button, and
        // a non-empty list reverses all four changes. Every emission therefore leaves the button
        // state matching the current list.
        viewModel.wishListLiveData.observe(this, {
            run {
                if (it.isEmpty()) {
                    requireView().findViewById<LinearLayout>(R.id.llBlank).visibility = View.VISIBLE
                    requireView().findViewById<ConstraintLayout>(R.id.conWishing).setBackgroundResource(R.drawable.wish_btn_make_nowish)
                    requireView().findViewById<TextView>(R.id.tvWishing).setTextColor(resources.getColor(R.color.color_CCCCCC))
                    requireView().findViewById<ConstraintLayout>(R.id.conWishing).setEnabled(false)
                } else {
                    requireView().findViewById<LinearLayout>(R.id.llBlank).visibility = View.GONE
                    requireView().findViewById<ConstraintLayout>(R.id.conWishing).setBackgroundResource(R.drawable.wish_btn_make_wish)
                    requireView().findViewById<TextView>(R.id.tvWishing).setTextColor(resources.getColor(R.color.white))
                    requireView().findViewById<ConstraintLayout>(R.id.conWishing).setEnabled(true)
                }

                // The adapter's data is fully replaced on each emission and then redrawn as a
                // whole.
                wishListAdapter.setNewData(it)
                wishListAdapter.notifyDataSetChanged()
            }

        })
    }

    override fun requestLayoutId(): Int {
        return R.layout.fragment_wish
    }

    override fun initData(argments: Bundle?) {
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        viewModel.loadWishList()
    }

    override fun initView(rootView: View) {
        // Two items per row.
        val gridLayoutManager = GridLayoutManager(context, 2)
        requireView().findViewById<RecyclerView>(R.id.rvWishList).setLayoutManager(gridLayoutManager)
        requireView().findViewById<RecyclerView>(R.id.rvWishList).addItemDecoration(ReItemDecoration())
        requireView().findViewById<RecyclerView>(R.id.rvWishList).setAdapter(wishListAdapter)
        requireView().findViewById<ConstraintLayout>(R.id.conWishing).setOnClickListener {
            // Skips show while the dialog is already attached, so a quick second tap does not add
            // it twice.
            if (!makeWishDialog.isAdded) {
                makeWishDialog.show(childFragmentManager)
            }
        }

        wishListAdapter.setOnItemClickListener(BaseQuickAdapter.OnItemClickListener { adapter, view, position ->

            val data = wishListAdapter.getItem(position)
            // A new dialog is built on every tap, holding the tapped item.
            getWishDialog = GetWishDialog(data!!)
            getWishDialog.show(childFragmentManager)
        })

        // Routes MakeWishDialog's callback to onWishSent below.
        makeWishDialog = childFragmentManager.findFragmentByTag("MakeWishDialog") as? MakeWishDialog ?: makeWishDialog
        makeWishDialog.setOnItemClickListener(this)

        // The banner is requested only when this cached flag is set; otherwise the ad container is
        // left as it is.
        if (ConstantCacha.spIsShowAdv) {
            GoogleADSManager.loadBanner(requireContext(), requireView().findViewById<FrameLayout>(R.id.fraWishAds), EnvironmentConfig.heartADS);
        }
    }

    override fun onWishSent() {
        // The make-wish dialog is closed before the confirmation dialog opens, so the two never
        // show at the same time.
        makeWishDialog.dismiss()
        sendWishDialog = SendWishDialog()
        sendWishDialog.show(childFragmentManager)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
