/*
 * Shows a centered dialog that the user cannot cancel. It fills in the current user's name, id and
 * avatar, runs a countdown display and collects a phone number. init fills the views, starts the
 * countdown and wires both buttons. The submit button validates the input before submitUserPhone
 * sends it through ConfigReposity. On success the dialog dismisses itself and then calls
 * dismissListener. The countdown and the submission are kept in timerDisposable and
 * submitDisposable so onDestroyView can stop them.
 */
package com.galmeto.live.room.dialog

import com.quararen.frame.mvvm.architecture.ReposityManager
import com.quararen.imageloader.ImageLoader
import com.quararen.lib.rx.RxTimer
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum
import com.galmeto.base.ext.asToast
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.config.ConfigReposity
import com.galmeto.base.utils.Utility
import com.galmeto.base.utils.VerificationUtils
import com.galmeto.live.R
import com.galmeto.live.room.maotai.dialog.WinMaotaiDialog

import io.reactivex.disposables.Disposable

import kotlin.ranges.random

import kotlinx.android.synthetic.main.dialog_maotai.*

class MaoTaiDialog : BaseDialogFragment() {
    // Set by startCountdown and disposed in onDestroyView, so the timer stops writing to views
    // once they are gone.
    private var timerDisposable: Disposable? = null
    // Set by submitUserPhone and disposed in onDestroyView, so a late answer touches no gone view.
    private var submitDisposable: Disposable? = null

    init {
        applyGravityStyle(GravityEnum.Center)
        // Back presses and outside taps do not close the dialog; in this code it is dismissed
        // after a successful phone submission.
        applyCancelable(false)
    }

    override fun getViewLayoutId(): Int {
        return R.layout.dialog_maotai
    }

    override fun init() {
        val user = UserInfoManager.getUserInfo()
        // Profile views are filled only when a user record exists; otherwise they are left
        // untouched.
        if (user != null) {
            tvName.text = UserInfoManager.getUserName().toString()
            tvId.text = UserInfoManager.getUserId().toString()
            ImageLoader.with(context).load(user.avatar)
                .placeholder(R.drawable.default_circle_small)
                .error(R.drawable.default_circle_small)
                .into(ivUserAvatar)
        }
        startCountdown()
        img3.setOnClickListener {
            // Checks run in order: empty input shows one toast, a number rejected by
            // VerificationUtils shows another, and only input that passes both is submitted.
            if(etPhone.text.isNullOrEmpty()){
                "请输入手机号".asToast()
                return@setOnClickListener
            }
            if(!VerificationUtils.machPhoneNum(etPhone.text)){
                "手机号码格式不正确".asToast()
                return@setOnClickListener
            }
            submitUserPhone()
        }
        btnView.setOnClickListener {
            WinMaotaiDialog().show(parentFragmentManager)
        }
    }

    // Invoked after dismiss on a successful submission only; failures do not call it.
    var dismissListener:(()->Unit)? = null

    private fun submitUserPhone(){
        submitDisposable = ReposityManager.getInstance().obtainReposity(ConfigReposity::class.java)
            .addUserPhone(UserInfoManager.getUserId().toString(), etPhone.text.toString())
            .subscribe(
                {
                    "您输入的手机号为${etPhone.text}".plus("\n记得持续关注中奖结果哦~").asToast()
                    dismiss()
                    dismissListener?.invoke()
                },
                {
                    // On failure the dialog stays open and shows the error message, if there is
                    // one, so the user can retry.
                    it.message?.asToast()
                },
            )
    }

    var delaySeconds = 0
    fun startCountdown(){
        // random countdown between 5 and 15 hours, in seconds
        timerDisposable = RxTimer.countdown((5..15).random() * 60 * 60).subscribe {
            // Each emitted value is formatted by Utility.secToTime, and the first three
            // colon-separated parts fill the hour, minute and second views.
            val remaining = Utility.secToTime("$it")
            val timesArr = remaining.split(":")

            ivNumHour.text = timesArr[0]
            ivNumMin.text = timesArr[1]
            ivNumSecond.text = timesArr[2]
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        timerDisposable?.let{
            // Disposes only a subscription that is still live.
            if(!it.isDisposed){
                it.dispose()
            }
        }
        submitDisposable?.dispose()
    }
}
