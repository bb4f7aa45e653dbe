/*
 * Loads the current user's wishes into wishListLiveData, and sends new or fulfilled wishes. On
 * success it reloads the list and then calls the caller's callback. On error it toasts the message
 * from Utility.getErrMsg and skips the callback.
 */
package com.talbevia.live.activity.main.wish

import android.app.Application
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import com.galmeto.base.VMFactory
import com.galmeto.base.bean.WishBean
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.wish.WishReposity
import com.galmeto.base.utils.Utility
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.quararen.toast.ToastUtil

/** The wishing wall; making or fulfilling a wish reloads it. */
class WishViewModel(application: Application) : BaseViewModel(application) {
    val wishListLiveData = MutableLiveData<List<WishBean>>()

    private fun repo() = getRepo(WishReposity::class.java)

    private fun toast(e: Throwable) = ToastUtil.show(getApplication(), Utility.getErrMsg(e.message))

    fun loadWishList() {
        repo().wishList(UserInfoManager.getUserId()).subscribe({ wishListLiveData.value = it }, ::toast)
    }

    fun makeWish(content: String, onDone: () -> Unit) {
        repo().makeWish(UserInfoManager.getUserId(), content).subscribe({
            loadWishList()
            onDone()
        }, ::toast)
    }

    fun getWish(id: Int, onDone: () -> Unit) {
        repo().getWish(UserInfoManager.getUserId(), id).subscribe({
            loadWishList()
            onDone()
        }, ::toast)
    }

    /**
     * requireParentFragment throws for a dialog that was not shown through a fragment's child
     * manager, so these dialogs must be shown from the wish page itself.
     */
    companion object {
        /** The view model of the wish page that shows the given dialog. */
        fun of(dialog: Fragment): WishViewModel =
            VMFactory.create(dialog.requireParentFragment(), dialog.requireParentFragment(), dialog.requireActivity().application, null)
    }
}
