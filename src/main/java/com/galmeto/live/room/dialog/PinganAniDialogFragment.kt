/*
 * Plays a result animation fragment that reads a PinganResultBean from its arguments. After a
 * delay it applies the avatar, nickname and a prid-specific image set, and it starts the lottie
 * animation right away. newInstance is the way to supply the bean, because initView reads it back
 * from arguments under the same key. The host registers a PinganAniCallback to learn when the
 * close view is tapped. The fragment does not remove itself.
 */
package com.galmeto.live.room.dialog

import android.os.Bundle
import android.view.View
import android.view.animation.AlphaAnimation

import com.quararen.imageloader.ImageLoader
import com.quararen.ut.MainThreadHelper
import com.galmeto.base.BaseFragment
import com.galmeto.base.bean.PinganResultBean
import com.galmeto.live.R
import com.galmeto.live.room.RoomFragmentViewModel

import kotlinx.android.synthetic.main.pingan_ani_dialog.*

class PinganAniDialogFragment : BaseFragment<RoomFragmentViewModel>(){
    // Filled from arguments in initView and stays null without them, so every use goes through
    // safe calls.
    private var resultBean: PinganResultBean? = null


    companion object{
        fun newInstance(pinganresule: PinganResultBean):PinganAniDialogFragment{
            val pinganAniDialogFragment = PinganAniDialogFragment()
            val argment = Bundle().apply {
                // This key must match the one read in initView.
                putParcelable("pinganresule", pinganresule)
            }
            pinganAniDialogFragment.arguments = argment
            return pinganAniDialogFragment
        }
    }

    // The implementer of onClose decides what tapping view_close does.
    interface PinganAniCallback{
        fun onClose()
    }

    // While null, taps on view_close have no effect.
    var aniCallback:PinganAniCallback? = null

    fun registerCallback(callback: PinganAniCallback){
        this.aniCallback = callback
    }

    override fun requestLayoutId(): Int {
        return R.layout.pingan_ani_dialog
    }

    override fun setViewData(savedInstanceState: Bundle?) {
    }

    override fun initData(argments: Bundle?) {
    }

    override fun initView(rootView: View) {
        // Without arguments the bean is never read and no delayed block is scheduled, but the
        // close listener and animation are still set up.
        arguments?.let {
            resultBean = it.getParcelable("pinganresule")
            // Fades the avatar from fully transparent to opaque over 300 milliseconds.
            val fadeIn = AlphaAnimation(0f, 1f)
            fadeIn.duration = 300
            MainThreadHelper.postDelayed({
                // When the delayed block runs, it skips every view update unless the fragment is
                // still resumed, so it never touches views of a paused or destroyed fragment.
                if (!isResumed) return@postDelayed
                ImageLoader.with(ivAvatar).animation(fadeIn).load(resultBean?.avatar).into(ivAvatar)
                tvName.text = resultBean?.nickname;
                // prid selects one of four image sets; any other value, or null, leaves the three
                // image views as the layout set them.
                when(resultBean?.prid)  {
                    "96" ->{
                        ivType.setImageResource(R.drawable.tianxi_name)
                        ivPaType.setImageResource(R.drawable.tianxi_pingan)
                        ivTSType.setImageResource(R.drawable.tianxi_type)
                    }
                    "97" ->{
                        ivType.setImageResource(R.drawable.tianlu_name)
                        ivPaType.setImageResource(R.drawable.tianlu_pingan)
                        ivTSType.setImageResource(R.drawable.tianlu_type)
                    }
                    "98" ->{
                        ivType.setImageResource(R.drawable.tianfu_name)
                        ivPaType.setImageResource(R.drawable.tianfu_pingan)
                        ivTSType.setImageResource(R.drawable.tianfu_type)
                    }
                    "99" ->{
                        ivType.setImageResource(R.drawable.tianbao_name)
                        ivPaType.setImageResource(R.drawable.tianbao_pingan)
                        ivTSType.setImageResource(R.drawable.tianbao_type)
                    }
                }
            }, 3000)
        }
        view_close.setOnClickListener {
            aniCallback?.onClose()
        }
        //加载动画
        lottieAnimationView.setAnimation("pingan.zip");
        //播放动画
        lottieAnimationView.playAnimation()

    }

    override fun observeLiveData() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
