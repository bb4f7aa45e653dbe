package com.galmeto.bzupdate

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.galmeto.base.bean.UpDataModel
import com.galmeto.base.dialog.CommonTipDialog
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.service.login.LoginReposity
import com.quararen.frame.mvvm.architecture.ReposityManager
import com.quararen.ut.AppUtil
import com.quararen.ut.helper.ActivityManager
import com.talbevia.live.R

/**
 * Asks the server for a newer version and offers it; updating opens the version's store page.
 * The dialog goes on the given screen, or on the one shown after it if that screen is closing.
 */
class UpdateHelper private constructor(private val activity: Activity) {

    fun checkUpdate() {
        ReposityManager.get().obtainReposity(LoginReposity::class.java).checkUpdate(AppUtil.getVersionCode(activity))
            .subscribe({ model -> model.data?.let { showUpdate(it, it.force) } }, { it.printStackTrace() })
    }

    fun showUpdate(model: UpDataModel, force: Boolean) {
        if (activity.isFinishing) ActivityManager.getInstance().withTop { show(it, model, force) } else show(activity, model, force)
    }

    private fun show(host: Activity, model: UpDataModel, force: Boolean) {
        val fm = (host as? FragmentActivity)?.supportFragmentManager ?: return
        val dialog = CommonTipDialog.newInstance(host.getString(R.string.update_title), model.content ?: "", !force, host.getString(R.string.update_now))
        dialog.applyCancelable(!force)
        dialog.setDefaultListener(object : BaseDialogFragment.BaseDialogListener {
            override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {
                host.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(model.url)))
            }
        }).show(fm)
    }

    companion object {
        /** The authority names the app's file provider for downloaded packages; updates here go through the store page. */
        @JvmStatic
        fun getInstance(activity: Activity, fileProviderAuthority: String) = UpdateHelper(activity)
    }
}
