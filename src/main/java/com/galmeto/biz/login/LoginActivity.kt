/*
 * Hosts the login screen. It reads its routing extras, wires the buttons, and hands each login
 * path to LoginViewModel, whose LoginResultListener callbacks drive the loading dialog, error
 * messages and leaving the screen. Every login button goes through checkAgreeThen, so no login
 * starts until the cbAgree box is checked; that box's state is saved in SpUtil and can be forced
 * by the privacyPolicy config. The loginByWeixin button runs Google sign-in, whose result returns
 * in onActivityResult under request code 1234. The source extra decides where a successful login
 * goes and whether back closes the screen or exits the app.
 */
package com.galmeto.biz.login

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import com.quararen.logger.LogUtil
import com.quararen.prouter.PRouter
import com.quararen.renovace2.RenovaceException
import com.quararen.toast.ToastUtil
import com.quararen.ut.MainThreadHelper
import com.quararen.ut.SpUtil
import com.quararen.ut.helper.ActivityManager
import com.quararen.ut.helper.RequestCodeCreator
import com.galmeto.base.BaseActivity
import com.galmeto.base.BuryPointHelper
import com.galmeto.base.LifeCircleCall
import com.galmeto.base.bean.LoginModel
import com.galmeto.base.bean.UpDataModel
import com.galmeto.base.bean.WebTransportModel
import com.galmeto.base.dialog.CommonTipDialog
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.env.WebUrlConfig
import com.galmeto.base.utils.Utility
import com.galmeto.bzupdate.UpdateHelper
import web.WebActivity

/**
 * Reached through the "/login/main" route; the "type" and "content" extras fill source and
 * tipMessage only once ARouter injects them in setViewData.
 */
@Route(path = "/login/main")
class LoginActivity : BaseActivity<LoginViewModel>(), View.OnClickListener {


    // 1: 从应用内打开，显示返回键；0: 作为入口页，返回即退出应用
    @JvmField
    @Autowired(name = "type")
    var source = 0

    /**
     * When non-empty after injection, setViewData shows it in a tip dialog with an empty title and
     * no cancel button.
     */
    @JvmField
    @Autowired(name = "content")
    var tipMessage: String? = ""

    private var enabled = true

    /**
     * Posted by onResume to close a loading dialog that is still showing; onPause removes it so it
     * never fires while the screen is in the background.
     */
    private val hideRunnable = HideRunnable()

    protected override fun requestLayoutId(): Int {
        return R.layout.login_activity
    }

    override fun observeLiveData() {
        viewModel.setActivityHandler(this)
        // The view model reports every login path (Google, tourist) through this listener, so the
        // loading dialog opened in onLoginStart is closed on both the failure path and the success
        // path.
        viewModel.setLoginResultListener(object : LoginViewModel.LoginResultListener {
            override fun onLoginStart() {
                LogUtil.log("lgoin--onLoginStart")
                showLoadDialog("")
            }

            override fun onLoginFailed(e: Throwable) {
                LogUtil.log("lgoin--onLoginFailed")
                if (e is RenovaceException) {
                    // A RenovaceException with error code 500 gets a fixed tip dialog without a
                    // cancel button; any other error, of any type, becomes a toast of
                    // Utility.getErrMsg(e.message).
                    if (e.errorCode() == 500) {
                        val dialog: CommonTipDialog = CommonTipDialog.TipBuild().setTittle("提示")
                            .setContent("您好，您是尊贵的新用户，请您使用微信或QQ进行首次登录，手机一键登陆仅支持已绑定手机号的用户登录，感谢您的理解")
                            .isNeedCancelBtn(false).build()
                        dialog.show(supportFM)
                    } else {
                        ToastUtil.showToast(this@LoginActivity, Utility.getErrMsg(e.message))
                    }
                } else {
                    ToastUtil.showToast(this@LoginActivity, Utility.getErrMsg(e.message))
                }

                hideLoadDialog()
            }

            override fun onLoginSuccess(loginData: LoginModel) {
                hideLoadDialog()
                // With source 1 the screen was opened from inside the app, and onBackPressed just
                // returns to the caller. With source 0 it is the entry screen, so it checks for
                // updates, records the login in EnvironmentConfig, opens "/main/main" and finishes
                // itself.
                if (source == 1) {
                    onBackPressed()
                } else {
                    LogUtil.log("lgoin--onLoginSuccess")

                    UpdateHelper.getInstance(
                        this@LoginActivity,
                        packageName + ".fileProvider"
                    ).checkUpdate()

                    hideLoadDialog()
                    EnvironmentConfig.onLogin(loginData)
                    PRouter.openUrl(this@LoginActivity, "/main/main")
                    finish()
                }
            }
        })

        viewModel.getUpdateLiveData()
            .observe(this, Observer { model: UpDataModel? ->
                if (model != null) {
                    // Only a non-null UpDataModel is shown; the false argument is passed unchanged
                    // to showUpdate.
                    UpdateHelper.getInstance(
                        this@LoginActivity,
                        packageName + ".fileProvider"
                    ).showUpdate(model, false)
                }
            })
    }

    protected override fun initView(contentView: View?) {
        super.initView(contentView)
        // From Lollipop on, content is laid out under a transparent status bar; older versions
        // fall back to full-screen window flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val decorView = window.decorView
            // 内容延伸到状态栏下方，状态栏透明
            decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            window.statusBarColor = Color.TRANSPARENT
        } else {
            window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
        }
    }

    protected override fun setViewData(savedInstanceState: Bundle?) {
        // Must run before source and tipMessage are read below; without it they keep their
        // defaults of 0 and "".
        ARouter.getInstance().inject(this)
        if (source == 1) {
            findViewById<ImageView>(R.id.ivBack).visibility = View.VISIBLE
            findViewById<View>(R.id.ivLoginTourist).visibility =
                View.GONE
        }
        findViewById<View>(R.id.ivBack).setOnClickListener { this.onBackPressed() }
        findViewById<View>(R.id.loginByWeixin).setOnClickListener(this)
        findViewById<View>(R.id.ivLoginPhone).setOnClickListener(this)
        findViewById<View>(R.id.ivLoginTourist).setOnClickListener(this)
        // Returning true consumes long presses on the root view, so they go no further.
        findViewById<View>(R.id.root).setOnLongClickListener { true }
        // The choice is saved under protocolConfig/isAgreeProtocol and the warning text is hidden
        // or shown to match. Because this listener is set before the config callback below, a
        // setChecked there that changes the state also runs this code.
        findViewById<CheckBox>(R.id.cbAgree).setOnCheckedChangeListener { compoundButton: CompoundButton?, isChecked: Boolean ->
            SpUtil.get("protocolConfig").putBoolean("isAgreeProtocol", isChecked)
            if (isChecked) {
                findViewById<View>(R.id.tvTipAgree).visibility = View.GONE
                BuryPointHelper.buryStatistic(8)
            } else {
                findViewById<View>(R.id.tvTipAgree).visibility = View.VISIBLE
                BuryPointHelper.buryStatistic(9)
            }
        }
        findViewById<View>(R.id.root).setOnClickListener { view: View? -> }
        findViewById<View>(R.id.tvUserAgreement).setOnClickListener(this)
        if (!TextUtils.isEmpty(tipMessage)) {
            val dialog: CommonTipDialog = CommonTipDialog.TipBuild().setTittle("")
                .setContent(tipMessage).isNeedCancelBtn(false).build()
            dialog.show(supportFM)
        }
        viewModel.observeConfig("privacyPolicy",
            LifeCircleCall<Boolean>(
                this
            ) { enabled: Boolean ->
                if (enabled) {
                    findViewById<CheckBox>(R.id.cbAgree)
                        .setChecked(SpUtil.get("protocolConfig").getBoolean("isAgreeProtocol", false))
                } else {
                    findViewById<CheckBox>(R.id.cbAgree).setChecked(true)
                }
            })
        findViewById<RecyclerView>(R.id.mRecyclerView)
            .setAdapter(SplashAdapter(this))
        findViewById<RecyclerView>(R.id.mRecyclerView)
            .setLayoutManager(ScollLinearLayoutManager(this))
        // Scrolls toward position 1073741823 (Int.MAX_VALUE / 2), which SplashAdapter and
        // ScollLinearLayoutManager then handle.
        findViewById<RecyclerView>(R.id.mRecyclerView)
            .smoothScrollToPosition(Int.MAX_VALUE / 2)
        findViewById<RecyclerView>(R.id.mRecyclerView)
            .smoothScrollToPosition(Int.MAX_VALUE / 2)
    }

    override fun isToolBarEnable(): Boolean {
        return false
    }


    protected override fun onPause() {
        super.onPause()
        MainThreadHelper.removeCallbacks(hideRunnable)
        hideLoadDialog()
        LogUtil.log("login--onPause")
    }

    protected override fun onResume() {
        super.onResume()
        // Returning from another screen, such as the sign-in activity, with the loading dialog
        // still up schedules it to close after 30 * 100 = 3000 ms. The earlier callback is removed
        // first, so only one is ever pending.
        if (loadDialog != null) {
            if (loadDialog!!.isShowing) {
                MainThreadHelper.removeCallbacks(hideRunnable)
                MainThreadHelper.postDelayed(hideRunnable, (30 * 100).toLong())
            }
        }
        LogUtil.log("lgoin--onResume")
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    val isAgreed: Boolean
        get() = findViewById<CheckBox>(R.id.cbAgree).isChecked()

    override fun onClick(v: View?) {
        // Each clicked view is matched by identity against a fresh findViewById lookup; a view
        // that matches none of these does nothing.
        if (v == findViewById<LinearLayout>(R.id.loginByWeixin)) {
            checkAgreeThen { this.startGoogleSignIn() }
        } else if (v == findViewById<LinearLayout>(R.id.ivLoginPhone)) {
            checkAgreeThen {
                val postcard: Postcard = ARouter.getInstance().build("/login/loginbyphone")
                    .withInt("type", source)
                PRouter.navigation(this@LoginActivity, postcard)
            }
        } else if (v == findViewById<LinearLayout>(R.id.ivLoginTourist)) {
            checkAgreeThen {
                BuryPointHelper.buryStatistic(16)
                viewModel.touristLogin()
            }
        } else if (v == findViewById<TextView>(R.id.tvUserAgreement)) {
            val model = WebTransportModel()
            model.title = "隐私政策"
            // Chooses the privacy URL by locale country. For example "CN" gives privacyscCh, while
            // "HK" or "US" give privacyscHk. The page also receives the current checkbox state.
            if (getResources().getConfiguration().locale.getCountry()
                    .equals("CN")
            ) {
                model.url = WebUrlConfig.privacyscCh
            } else {
                model.url = WebUrlConfig.privacyscHk
            }
            model.isReadProtocol = findViewById<CheckBox>(R.id.cbAgree).isChecked()
            WebActivity.start(this, model)
        }
    }

    // 已勾选协议时执行，否则提示用户勾选
    private fun checkAgreeThen(function: () -> Unit) {
        if (isAgreed) {
            function()
        } else {
            findViewById<View>(R.id.tvTipAgree).visibility = View.VISIBLE
            // Pulses the warning text to 0.8 and back to 1 on both axes at the same time over 500
            // ms, drawing attention to the unchecked box.
            val scaleYAnimator: ObjectAnimator = ObjectAnimator.ofFloat(
                findViewById<TextView>(R.id.tvTipAgree), "scaleY",
                1f, 0.8f, 1f
            )
            val scaleXAnimator: ObjectAnimator = ObjectAnimator.ofFloat(
                findViewById<TextView>(R.id.tvTipAgree), "scaleX",
                1f, 0.8f, 1f
            )
            val animatorSet: AnimatorSet = AnimatorSet()
            animatorSet.play(scaleXAnimator).with(scaleYAnimator)
            animatorSet.setDuration(500)
            animatorSet.start()
        }
    }

    /**
     * Opens the loading dialog, then starts Google's sign-in activity. The options request an ID
     * token for the google_toekn string resource plus the email address, and request code 1234
     * must match the check in onActivityResult.
     */
    fun startGoogleSignIn() {
        showLoadDialog("")
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(resources.getString(R.string.google_toekn))
            .requestEmail()
            .build()
        val mGoogleSignInClient: GoogleSignInClient = GoogleSignIn.getClient(this, gso)
        GoogleSignIn.getLastSignedInAccount(this)
        val signInIntent = mGoogleSignInClient.signInIntent
        startActivityForResult(signInIntent, 1234)
    }

    protected override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // For the sign-in result, the dialog closes before the account is read. A successful
        // account goes to viewModel.login with source, which calls back into the listener above,
        // while an ApiException leads to no login call. For any other request, only a cancelled
        // result closes the dialog.
        if (requestCode == 1234) {
            hideLoadDialog()
            val task: Task<GoogleSignInAccount> = GoogleSignIn.getSignedInAccountFromIntent(data)
            try {
                val account = task.getResult(ApiException::class.java)
                viewModel.login(account!!, source)
            } catch (e: ApiException) {
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            hideLoadDialog()
        }
    }

    override fun onBackPressed() {
        LogUtil.log("onBackPressed")
        // Source 0 means this is the entry screen, so back exits the whole app through
        // ActivityManager instead of finishing just this activity.
        if (source == 0) {
            ActivityManager.getInstance().exitApp()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * An inner class, so run() can call the activity's hideLoadDialog.
     */
    inner class HideRunnable : Runnable {
        override fun run() {
            hideLoadDialog()
        }
    }

    companion object {
        val requestCode = RequestCodeCreator.generate()
    }
}
