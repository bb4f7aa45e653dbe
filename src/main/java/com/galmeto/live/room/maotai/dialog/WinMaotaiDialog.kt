/*
 * Shows the prize-draw panel as a dialog and keeps it current. The view model's header data fills
 * the period, voucher, count and probability labels, then places the fire animation along the
 * progress bar. The counts always come from MaotaiHelper, not from the header payload. A two-page
 * pager holds the gift-sender and winner lists, and two indicator images track the current page
 * whether the user swipes or taps. Bus messages handled in onEvent either redraw the count and
 * progress or reload the header and both lists. The bus calls in onCreateView and onDestroyView
 * frame the view's lifetime.
 */
package com.galmeto.live.room.maotai.dialog

import android.annotation.SuppressLint
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import com.airbnb.lottie.LottieAnimationView
import com.hipi.vm.LifeCircleCallBack
import com.galmeto.base.CommonPagerAdapter
import com.galmeto.base.bean.WebTransportModel
import com.galmeto.base.bean.event.MessageEvent
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.env.WebUrlConfig
import com.galmeto.live.R
import com.galmeto.live.room.maotai.MaotaiHelper
import com.galmeto.live.room.maotai.WinMaotaiViewModel
import com.galmeto.live.room.maotai.fragment.MtLuckyerListFragment
import com.galmeto.live.room.maotai.fragment.MtSendGiftListFragment
import java.math.BigDecimal
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import web.WebActivity
import web.WebDialogFragment

class WinMaotaiDialog(var auid: String = "") : BaseDialogFragment(), View.OnClickListener {
    init {
        applyCancelable(false)
    }
    /**
     * Runs once the dialog and its window exist, and sets the dim behind the dialog to 60%. The !!
     * makes it throw if either is null.
     */
    override fun onStart() {
        super.onStart()
        val dialog = dialog!!
        val window = dialog.window!!
        val params = window.attributes
        params.dimAmount = 0.6f
        window.attributes = params
    }

    override fun getViewLayoutId(): Int {
        return R.layout.dialog_win_maotai
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Made before the view is inflated, so onEvent can be reached for as long as the view
        // lives.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    /**
     * Scoped to this fragment, so repeated calls to loadHeadData and requestPoint share one
     * instance and its LiveData.
     */
    private val viewModel by lazy {
        ViewModelProviders.of(this)
            .get(WinMaotaiViewModel::class.java)
    }

    /**
     * Both list fragments are kept as fields, not just inside the pager, so onEvent can call
     * refresh on them directly.
     */
    private val sendGiftFragment = MtSendGiftListFragment()
    private val luckyerFragment = MtLuckyerListFragment()
    /**
     * List order fixes the page indexes. Index 0 is the gift list (iv_sendgift_rd) and index 1 is
     * the winner list (iv_lucky_rd), which onPageSelected and onClick both rely on.
     */
    private val fragmentList:ArrayList<Fragment> by lazy {
        arrayListOf<Fragment>(sendGiftFragment,luckyerFragment)
    }
    private val pagerAdapter by lazy{
        CommonPagerAdapter(fragmentList,childFragmentManager)
    }

    private val pageChangeListener by lazy {
        object: ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            /**
             * Handles swipes. onClick sets the same indicator pairs for taps, so both paths must
             * change together. Positions other than 0 and 1 leave the indicators as they are.
             */
            override fun onPageSelected(position: Int) {
                when (position) {
                    0 -> {
                        requireView().findViewById<ImageView>(R.id.iv_sendgift_rd).isSelected = true
                        requireView().findViewById<ImageView>(R.id.iv_lucky_rd).isSelected = false
                    }
                    1 -> {
                        requireView().findViewById<ImageView>(R.id.iv_sendgift_rd).isSelected = false
                        requireView().findViewById<ImageView>(R.id.iv_lucky_rd).isSelected = true
                    }
                }
            }

        }
    }

    @SuppressLint("SetTextI18n")
    override fun createViewModelAndObserveLiveData() {
        super.createViewModelAndObserveLiveData()
        // Fires on each header value and redraws everything from it. The count and probability
        // labels read MaotaiHelper at that moment.
        viewModel.getHeadData().observe(this, Observer {
            val fontFace = Typeface.createFromAsset(requireContext().assets, "DIN-BlackItalic.otf")
            requireView().findViewById<TextView>(R.id.tv_mt_pre).typeface = fontFace
            requireView().findViewById<TextView>(R.id.tv_mt_pre).text = "${it.periodical}"
            requireView().findViewById<TextView>(R.id.tv_moutai_gold).text = "提货券:  ${it.myAward}"
            requireView().findViewById<TextView>(R.id.tv_moutai_cucrentnum).text = "当前数量:  ${MaotaiHelper.getCurrentNum()}"
            requireView().findViewById<TextView>(R.id.tv_moutai_totalnum).text = "总数:  ${MaotaiHelper.getTotalNum()}"
            // With 3 awards and 200 total, 3/200 gives 0.0150, times 100 is 1.5, shown as "1.50".
            // A zero total makes divideSafely return 0.
            val probability = MaotaiHelper.getAwardNum().toFloat().divideSafely(MaotaiHelper.getTotalNum().toFloat())*100

            requireView().findViewById<TextView>(R.id.tvProbability).text = "(提货概率："+String.format("%.2f",probability)+"%)"
            updateProgress(MaotaiHelper.getCurrentNum())
        })
    }

    override fun init() {
        // Only starts the request. The labels and progress bar are filled later by the observer
        // above.
        viewModel.loadHeadData()
        val vpMaotai = requireView().findViewById<ViewPager>(R.id.vp_maitai_record)
        vpMaotai.adapter = pagerAdapter
        vpMaotai.addOnPageChangeListener(pageChangeListener)
        vpMaotai.currentItem = 0
        requireView().findViewById<ImageView>(R.id.iv_mt_close).setOnClickListener {
            dismiss()
        }

        requireView().findViewById<LottieAnimationView>(R.id.lottie_maotai_head).run {
            setAnimation("maotai_head_anim.zip")
            playAnimation()
        }

        // The dot is only ever made visible here. onEvent and the award web dialog's callback can
        // also hide it again.
        if (EnvironmentConfig.MT_POINT==1)
            requireView().findViewById<ImageView>(R.id.ivMtPot).visibility=View.VISIBLE

        requireView().findViewById<LottieAnimationView>(R.id.lottieViewFire).run {
            setAnimation("maotai_fire.zip")
            playAnimation()
        }

        // Sets the indicators to match page 0, which was chosen above with no swipe involved.
        requireView().findViewById<ImageView>(R.id.iv_sendgift_rd).isSelected = true
        requireView().findViewById<ImageView>(R.id.iv_lucky_rd).isSelected = false
        requireView().findViewById<ImageView>(R.id.iv_sendgift_rd).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_lucky_rd).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_moutai_join).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_mt_rule).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_mt_award).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_maotai_produce).setOnClickListener(this)
    }

    /**
     * Holds the last computed percentage, from 0 to 100 when the current count is within the
     * total.
     */
    private var progressPercent = 0f
    /**
     * Sets the bar's progress, then moves the fire animation so it sits over the filled end. It
     * uses the bar's measured width, so it needs the layout to have run.
     */
    private fun updateProgress(currentNum: Int) {
        progressPercent = (currentNum.toFloat()/MaotaiHelper.getTotalNum())*100
        requireView().findViewById<ProgressBar>(R.id.pbv_moutai_num).progress = progressPercent.toInt()
        // At density 3 with a 330px bar, 30dp is 90px, so the usable width is 240px.
        val pbTotalWidth = requireView().findViewById<ProgressBar>(R.id.pbv_moutai_num).width - 30.dpToPx()
        // At 25% this gives 240*25*0.01 = 60px, plus 6dp (18px), for a left margin of 78px.
        val optimumPosition = pbTotalWidth*progressPercent*0.01f + 6.dpToPx()
        val view = requireView().findViewById<View>(R.id.lottieViewFire)
        val params = requireView().findViewById<LottieAnimationView>(R.id.lottieViewFire).layoutParams as RelativeLayout.LayoutParams
        params.leftMargin = optimumPosition.toInt()
        // Anchors the view to the parent's left edge so the leftMargin offset is measured from
        // there.
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
        view.layoutParams = params
    }

    /**
     * 准确的除法
     */
    fun Float.divideSafely(divisor: Float): Float {
        // Building from the string keeps the short decimal form, so 0.1f becomes 0.1 and not its
        // longer binary expansion.
        val dividend = BigDecimal(this.toString())
        val divisorDec = BigDecimal(divisor.toString())
        return try {
             // Keeps 4 decimal places, rounding half up. Dividing by zero throws
             // ArithmeticException, which is caught and turned into 0.
             dividend.divide(divisorDec,4,BigDecimal.ROUND_HALF_UP).toFloat()
        }catch (e:Exception){
             0f
        }
    }

    /**
     * dp转px
     */
    private fun Int.dpToPx(): Int {
        // Adding 0.5 before truncating rounds to the nearest pixel. For example, 6dp at density
        // 2.75 is 16.5, plus 0.5 is 17.
        val density: Float = resources.displayMetrics.density
        return (this * density + 0.5f).toInt()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_sendgift_rd -> {
                requireView().findViewById<ImageView>(R.id.iv_sendgift_rd).isSelected = true
                requireView().findViewById<ImageView>(R.id.iv_lucky_rd).isSelected = false
                requireView().findViewById<ViewPager>(R.id.vp_maitai_record).currentItem = 0
            }
            R.id.iv_lucky_rd -> {
                requireView().findViewById<ImageView>(R.id.iv_sendgift_rd).isSelected = false
                requireView().findViewById<ImageView>(R.id.iv_lucky_rd).isSelected = true
                requireView().findViewById<ViewPager>(R.id.vp_maitai_record).currentItem = 1
            }
            R.id.iv_moutai_join -> {
                // Posts a message for other bus listeners and then closes the dialog.
                EventBus.getDefault().post(MessageEvent("MAOTAI_SELECT_GIFT"))
                dismiss()
            }
            R.id.iv_mt_award -> {
                val model = WebTransportModel()
                model.url = WebUrlConfig.MAOTAI_AWARD
                val fragment = WebDialogFragment.newInstance()
                // The callback asks the view model for point state, tied to this dialog's
                // lifecycle. It then shows or hides this dialog's ivMtPot.
                fragment.setCallback {
                    viewModel.requestPoint(LifeCircleCallBack(lifecycle){
                        view?.findViewById<ImageView>(R.id.ivMtPot)?.visibility=if (it.point==1) View.VISIBLE else View.GONE
                    })
                }
                fragment.setModel(model)
                fragment.show(childFragmentManager)
            }
            R.id.iv_mt_rule -> {
                //活动说明
                val model = WebTransportModel()
                model.url = WebUrlConfig.MAOTAI_EXPLAIN
                val fragment = WebDialogFragment.newInstance()
                fragment.setModel(model)
                fragment.show(childFragmentManager)

            }
            R.id.iv_maotai_produce -> {
                val model = WebTransportModel()
                model.url = WebUrlConfig.MAOTAI_PRODUCE
                model.title="茅台介绍"
                // Opens a full activity with a title, unlike the two web dialogs above, which are
                // shown in this fragment's child manager.
                WebActivity.start(context, model)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(messageEvent: MessageEvent) {
        // Events that arrive while the dialog is not resumed are dropped, not queued. Counts that
        // change meanwhile only appear after the next grab event or header reload.
        if(!isResumed)return
        // Redraws only from MaotaiHelper's local counts and EnvironmentConfig, without a new
        // request.
        if (messageEvent.message == "normal_SendMaotaiGrab") {
            requireView().findViewById<TextView>(R.id.tv_moutai_cucrentnum).text = "当前数量:  ${MaotaiHelper.getCurrentNum()}"
            updateProgress(MaotaiHelper.getCurrentNum())
            requireView().findViewById<ImageView>(R.id.ivMtPot).visibility=if (EnvironmentConfig.MT_POINT == 1) View.VISIBLE else View.GONE
        }  else if (messageEvent.message == "normal_MaotaiGrabAward") {
            viewModel.loadHeadData()
            sendGiftFragment.refresh()
            luckyerFragment.refresh()
        }
    }

    /**
     * Stops the two Lottie views and clears their animations, then makes the bus calls that pair
     * with the one in onCreateView.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        requireView().findViewById<LottieAnimationView?>(R.id.lottieViewFire)?.run {
            cancelAnimation()
            clearAnimation()
        }
        requireView().findViewById<LottieAnimationView?>(R.id.lottie_maotai_head)?.run {
            cancelAnimation()
            clearAnimation()
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }
}
