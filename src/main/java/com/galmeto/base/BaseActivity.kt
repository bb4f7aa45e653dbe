/*
 * Gives every screen a fixed setup order, a menu inflated from a resource id, and a single loading
 * dialog that is closed on destroy.
 */
package com.galmeto.base

import android.app.Dialog
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModel
import com.galmeto.base.widget.LoadingDialog

/**
 * A screen with its view model. onCreate runs onActivityCreateStart, makes the view model, sets
 * the layout (under the action bar when isToolBarEnable), then initView, observeLiveData and
 * setViewData.
 */
abstract class BaseActivity<VM : ViewModel> : AppCompatActivity() {
    lateinit var viewModel: VM
    var loadDialog: Dialog? = null

    val supportFM: FragmentManager
        get() = supportFragmentManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        onActivityCreateStart()
        // VMFactory takes the view model class from this activity's type argument and passes the
        // intent extras along. onActivityCreateStart runs before this line, so it must not read
        // viewModel.
        viewModel = VMFactory.create(this, this, application, intent?.extras)
        // Hiding only happens when the theme supplies an action bar; otherwise supportActionBar is
        // null and nothing changes.
        if (!isToolBarEnable()) supportActionBar?.hide()
        // The root is inflated here instead of passing the id to setContentView, so the same view
        // can be handed to initView.
        val content = layoutInflater.inflate(requestLayoutId(), null)
        setContentView(content)
        initView(content)
        observeLiveData()
        setViewData(savedInstanceState)
    }

    protected open fun onActivityCreateStart() {}

    protected open fun initView(contentView: View?) {}

    protected open fun observeLiveData() {}

    protected abstract fun setViewData(savedInstanceState: Bundle?)

    protected abstract fun requestLayoutId(): Int

    protected open fun isToolBarEnable(): Boolean = true

    protected open fun requestMenuId(): Int = 0

    protected open fun onMenuItemClick(item: MenuItem?): Boolean = false

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // requestMenuId returning 0, the default, means no menu is inflated.
        if (requestMenuId() != 0) menuInflater.inflate(requestMenuId(), menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * A subclass returning true from onMenuItemClick consumes the item; false falls through to the
     * framework default.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean =
        onMenuItemClick(item) || super.onOptionsItemSelected(item)

    fun showLoadDialog(msg: String) {
        // Closing any earlier dialog first keeps at most one loading dialog on screen before the
        // reference is replaced.
        hideLoadDialog()
        loadDialog = LoadingDialog.create(this, msg).apply { show() }
    }

    fun hideLoadDialog() {
        loadDialog?.takeIf { it.isShowing }?.dismiss()
    }

    override fun onDestroy() {
        // The dialog is closed before the activity goes, so no dialog window outlives its
        // activity.
        hideLoadDialog()
        super.onDestroy()
    }
}
