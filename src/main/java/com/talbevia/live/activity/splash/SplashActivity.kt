/*
 * Runs the launch screen. It gates SDK setup on the user accepting the protocol dialog, then
 * starts the view model's fetch chain and reacts to its LiveData in a fixed order: the host
 * config, then the switches, then the ad switch, then the login check. When the login result
 * arrives it either shows a splash ad or waits a second, then routes to the main or login page and
 * finishes. The flags loginChecked, isLoggedIn and showAd are shared between the observers and
 * checkAdAndNavigate.
 */
package com.talbevia.live.activity.splash

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import com.talbevia.live.R
import com.facebook.drawee.backends.pipeline.Fresco
import com.future.network.NetworkManager
import com.gyf.barlibrary.ImmersionBar
import com.kding.deviceunique.OAIDHelper
import com.kding.deviceunique.interfaces.IgetUUIDListener
import com.talnorio.ads_google.GoogleADSManager
import com.quararen.logger.LogUtil
import com.quararen.prouter.PRouter
import com.quararen.ut.AppCache
import com.quararen.ut.MainThreadHelper
import com.quararen.ut.SpUtil
import com.quararen.ut.constans.FileConstants
import com.galmeto.base.BaseActivity
import com.galmeto.base.BaseApplication
import com.galmeto.base.config.SavaLogConfig
import com.galmeto.base.constants.SPConstant
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.env.ConstantCacha
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.utils.CrashHandler
import com.galmeto.biz.login.ProtocolAgainTipDialog
import com.galmeto.biz.login.ProtocolTipDialog
import com.galmeto.module.chat.SessionHelper
import kotlinx.android.synthetic.main.activity_splash.*

class SplashActivity : BaseActivity<SplashViewModel>() {
    // Becomes true on the first login result and stays true; checkAdAndNavigate reads it to decide
    // whether the ad may be shown.
    private var loginChecked = false
    // Stays false until a non-null login result arrives, so a skip tapped before then routes to
    // the login page.
    private var isLoggedIn = false
    private var showAd = false

    // Each observer advances one step of the chain. A true host-config result triggers the switch
    // requests, and the ad-switch result triggers the login check, whose result triggers
    // navigation.
    override fun observeLiveData() {
        viewModel.hostConfigLiveData.observe(this, Observer {
            if (it) {
                viewModel.initSwitches()
            }
        })
        viewModel.adSwitchLiveData.observe(this, Observer {
            // When the ad switch is on, its value is fetched again through a callback, and that
            // second answer alone sets showAd. For example, if the second request fails, showAd
            // becomes false even though the first result was true.
            viewModel.fetchOpenLiveSwitch()
            if (it) {
                viewModel.fetchAdvSwitchWithCallback { show ->
                    showAd = show
                    viewModel.checkLogin()
                }
            } else {
                showAd = it
                viewModel.checkLogin()
            }
        })
        // A null result leaves isLoggedIn unchanged but still counts as checked.
        viewModel.loginModelLiveData.observe(this, Observer {
            loginChecked = true
            if (it != null) {
                isLoggedIn = it
            }
            checkAdAndNavigate()
        })
        viewModel.isOpenLiveLiveData.observe(this, Observer {
            if (it != null) {
                ConstantCacha.isShowOpenLive = it.isSwitchs
            }
        })
    }


    override fun onActivityCreateStart() {
        super.onActivityCreateStart()
        // A launcher start while the task already exists only brings the task forward
        if (!isTaskRoot()) {
            val intent = getIntent()
            if (intent != null) {
                val action = intent.getAction()
                // Only a launcher MAIN start is dropped here; any other intent reaching a non-root
                // splash continues through setup.
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN == action) {
                    finish()
                }
            }
        }
    }

    override fun initView(contentView: View?) {
        super.initView(contentView)
        ImmersionBar.with(this).statusBarDarkFont(true).fitsSystemWindows(false).keyboardEnable(false).init()
    }

    // No SDK is initialized and no fetch starts until the stored protocol flag is set or the user
    // accepts a protocol dialog.
    override fun setViewData(savedInstanceState: Bundle?) {
        OAIDHelper.getUUID(applicationContext, object : IgetUUIDListener {
            override fun onUUID(uuid: String) {
                // The stored device id carries the app id as a suffix
                SpUtil.get(SPConstant.Config.spName).putString(SPConstant.Config.UUID, uuid + BaseApplication.appId)
            }

        })
        SessionHelper.init()
        // Both the click and the view's own callback skip the wait and navigate at once, using
        // whatever login state is known so far.
        cdvTime.setOnClickListener {
            jumpToNextPage()
        }
        cdvTime.setOnFinishListener {
            jumpToNextPage()
        }
        val isReadProtocol =
            SpUtil.get("protocolConfig").getBoolean("isReadProtocol", false)
        if (isReadProtocol) {
            initSdks()
        } else {
            showProtocolDialog(object : BaseDialogFragment.BaseDialogListener {
                override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {
                    initSdks()
                }

                override fun onDialogNegativeClick(dialog: DialogFragment, any: Any) {
                    // Declining opens a second tip dialog. Only its positive button dismisses the
                    // first dialog and runs initSdks, so no fetch begins without acceptance.
                    ProtocolAgainTipDialog.TipBuild().setListener(object : BaseDialogFragment.BaseDialogListener {
                        override fun onDialogPositiveClick(againDialog: DialogFragment, any: Any) {
                            dialog.dismiss()
                            initSdks()
                        }
                    }).build().show(supportFM)
                }
            })
        }
    }

    override fun onStart() {
        super.onStart()
    }

    // NetworkManager and EnvironmentConfig are set up before startFetch, so the repository
    // requests that it issues run after them.
    private fun initSdks() {
        Fresco.initialize(application)
        FileConstants.init(AppCache.getContext())
        CrashHandler.getInstance().init(application)
        LogUtil.init(SavaLogConfig())
        EnvironmentConfig.init(AppCache.getContext())
        NetworkManager.getInstance().init(application)
        viewModel.startFetch()
    }

    fun showProtocolDialog(listener: BaseDialogFragment.BaseDialogListener) {
        ProtocolTipDialog.TipBuild()
            .setListener(listener)
            .build().show(supportFM)
    }

    // Decides only on isLoggedIn, so any path that reaches here before a true login result goes to
    // the login page. Only the first call routes; the others find the splash finishing.
    private fun jumpToNextPage() {
        if (isFinishing) return
        if (isLoggedIn) {
            navigateToMain()
        } else {
            navigateToLogin()
        }
    }

    // With the ad switch on, navigation waits until the ad reports completion. Otherwise it is
    // posted to the main thread with a 1000 ms delay.
    private fun checkAdAndNavigate() {
        if (loginChecked) {
            if (showAd) {
                GoogleADSManager.loadSplashAd(this, EnvironmentConfig.splashAds, object : GoogleADSManager.OnShowAdCompleteListener {
                    override fun onShowAdComplete() {
                        jumpToNextPage()
                    }
                })
            } else {
                MainThreadHelper.postDelayed(Runnable {
                    jumpToNextPage()
                }, 1000)
            }
        } else {
            MainThreadHelper.postDelayed(Runnable {
                jumpToNextPage()
            }, 1000)
        }
    }

    private fun navigateToLogin() {
        // The open-live switch is requested again on leaving; finish() removes the splash from the
        // back stack so Back cannot return to it.
        viewModel.fetchOpenLiveSwitch()
        PRouter.navigate(this, "/login/main")
        finish()
    }

    private fun navigateToMain() {
        viewModel.fetchOpenLiveSwitch()
        PRouter.navigate(this, "/main/main")
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases what ImmersionBar set up for this activity in initView.
        ImmersionBar.with(this).destroy()
    }

    override fun requestLayoutId(): Int = R.layout.activity_splash

    override fun isToolBarEnable(): Boolean = false
}
