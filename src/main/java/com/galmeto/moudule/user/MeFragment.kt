/*
 * Shows the signed-in user's profile page: a header with counters, avatar and online toggle, plus
 * entry points to other screens. initView wires the click listeners, looking up every view through
 * getCachedView, which keeps findViewById results in viewCache until onDestroyView clears it.
 * onResume asks the view model to refresh, and observeLiveData redraws through updateUserInfo
 * whenever userInfoData emits a non-null value, then reports the update as handled. updateUserInfo
 * reads from UserInfoManager rather than from the emitted value, so that shared store must already
 * hold the fresh data when the LiveData fires.
 */
package com.galmeto.moudule.user

import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment

import com.alibaba.android.arouter.launcher.ARouter
import com.hapi.addiction.PreventAddictionView
import com.talnorio.ads_google.GoogleADSManager
import com.quararen.frame.mvvm.architecture.ReposityManager
import com.quararen.imageloader.ImageLoader
import com.quararen.logger.LogUtil
import com.quararen.prouter.PRouter
import com.quararen.toast.ToastUtil
import com.galmeto.base.BaseApplication
import com.galmeto.base.BaseFragment
import com.galmeto.base.BuryPointHelper
import com.galmeto.base.bean.BannerModel
import com.galmeto.base.bean.WebTransportModel
import com.galmeto.base.dialog.lifecycledialog.BasePNdialogFragment
import com.galmeto.base.env.ConstantCacha
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.env.WebUrlConfig
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.user.UserReposity
import com.galmeto.base.utils.Utility
import com.galmeto.customerservicemodule.CustomerserviceManager
import com.galmeto.moudule.user.dialog.OnlineChooseDialog

import de.hdodenhof.circleimageview.CircleImageView

import java.util.ArrayList

import web.CommonWebActivity

class MeFragment : BaseFragment<MeViewModel>() {

    /**
     * Set only by updateUserInfo. It is true when the VIP level parses above zero and
     * isGetHonorCoin is true, false otherwise; for example, level "2" with isGetHonorCoin false
     * gives false. It keeps its old value when no user info is stored.
     */
    var isHonorCoin = false
    /**
     * Keyed by view ID. It holds only views that were found, so a lookup that misses is retried on
     * the next call.
     */
    val viewCache = mutableMapOf<Int, View>()


    override fun requestLayoutId()=  R.layout.fragment_me

    override fun observeLiveData() {

        // Observed with the fragment as owner. Null emissions are ignored, so the screen keeps its
        // last values.
        viewModel.userInfoData.observe(this) {
            if (it != null) {
                updateUserInfo()
                viewModel.onUserInfoUpdated()
            }
        }


    }
    /**
     * Emptied at the start of every updateUserInfo call.
     */
    var banners: MutableList<BannerModel> = ArrayList()
    override fun initView(rootView: View?) {
        // 防沉迷控件：绑定生命周期 + 设置当前用户ID
        lifecycle.addObserver(getCachedView(R.id.addictionView) as PreventAddictionView)
        (getCachedView(R.id.addictionView) as PreventAddictionView).setUid(UserInfoManager.getUserId().toString())
        (getCachedView(R.id.ivAvatar) as CircleImageView).setOnClickListener { v ->
            val postcard =
                ARouter.getInstance().build("/userCenter/userPersonData").withInt("uid",
                    UserInfoManager.getUserId())
            // The avatar, edit button and name all route to the same personal-data page, passing
            // the user ID read at click time.
            PRouter.navigate(context,
                postcard)
        }
        (getCachedView(R.id.llEdit) as TextView).setOnClickListener { v ->
            val postcard =
                ARouter.getInstance().build("/userCenter/userPersonData").withInt("uid",
                    UserInfoManager.getUserId())
            PRouter.navigate(context,
                postcard)
        }
        (getCachedView(R.id.tvName) as TextView).setOnClickListener { v ->
            val postcard =
                ARouter.getInstance().build("/userCenter/userPersonData").withInt("uid",
                    UserInfoManager.getUserId())
            PRouter.navigate(context,
                postcard)
        }
        (getCachedView(R.id.llFollow) as LinearLayout).setOnClickListener { view -> openFansFollow(1) }
        (getCachedView(R.id.llFans) as LinearLayout).setOnClickListener { v -> openFansFollow(0) }

        (getCachedView(R.id.llMyWallet) as ConstraintLayout).setOnClickListener { view ->
            val model = WebTransportModel()
            BuryPointHelper.buryStatistic(53)
            // The query parameter is appended to the pay URL, and the page opens in the shared web
            // activity under the recharge title.
            model.url = WebUrlConfig.PAY_PAL + "?type=4"
            model.burType = 99
            model.title = getString(R.string.title_recharge)
            CommonWebActivity.start(requireContext(),
                model)
        }
        (getCachedView(R.id.llAccount) as LinearLayout).setOnClickListener { view -> PRouter.navigate(context, "/userCenter/AccountSafeActivity") }
        (getCachedView(R.id.ivService) as LinearLayout).setOnClickListener { view ->
            ReposityManager.getInstance()
                .obtainReposity(UserReposity::class.java).liveListStatistics(UserInfoManager.getUserId(), "3",
                    "lxkf").subscribe()
            // The statistics request just above is fired and not awaited, so the chat opens
            // whatever its result. Profile fields are read at click time, and uid, nickname and
            // avatar pass through as null if nothing is stored. The last two arguments describe
            // the device and the app ID with its channel.
            val userInfo = UserInfoManager.getUserInfo()
            CustomerserviceManager.getInstance().openChat(context?.applicationContext,
                userInfo?.uid,
                userInfo?.nickname,
                userInfo?.avatar,
                "",
                "官方客服",
                Utility.getPhoneBrand() + Utility.getBuildVersion(),
                "平台 " + BaseApplication.appId + "渠道 " + BaseApplication.chanic)
        }
        (getCachedView(R.id.llSetting) as LinearLayout).setOnClickListener { view ->
            ReposityManager.getInstance()
                .obtainReposity(UserReposity::class.java).liveListStatistics(UserInfoManager.getUserId(), "3",
                    "sz").subscribe()
            // As with customer service, a statistics event is sent without waiting before
            // navigating.
            PRouter.navigate(context, "/userCenter/setting")
        }

        (getCachedView(R.id.imgOnline) as ImageView).setOnClickListener { view ->
            val dialog = OnlineChooseDialog()
            // The dialog delivers its choice as Any, and only Int values are acted on.
            dialog.setDefaultListener(object : BasePNdialogFragment.BasePNdialogListener {
                override fun onDialogPositiveClick(dialogFragment: DialogFragment, any: Any) {
                    if (any is Int) {
                        // The callback reports success. Only then are the stored user info and the
                        // icon updated, so a failure leaves both as they were and shows a short
                        // toast.
                        viewModel.setOnlineStatus(any) { isSuccess ->
                            if (isSuccess) {
                                val userInfo = UserInfoManager.getUserInfo()
                                // Written back as a string so that updateUserInfo later reads the
                                // same value. A 1 selects the icon (online), and any other int
                                // clears it.
                                userInfo?.online_status = any.toString()
                                (getCachedView(R.id.imgOnline) as ImageView).isSelected = any == 1
                                if ((getCachedView(R.id.imgOnline) as ImageView).isSelected) {
                                    ToastUtil.show(
                                        requireContext(),
                                        "已设置为在线状态")
                                } else {
                                    ToastUtil.show(
                                        requireContext(),
                                        "已设置为隐身状态")
                                }
                            } else {
                                Toast.makeText(requireContext(), "设置失败", Toast.LENGTH_SHORT)
                                    .show()
                            }
                        }

                    }
                }
            })
            dialog.show(supportFM)
        }
        // 加载"我的"页面广告位 (Banner)

        // 根据缓存配置决定是否展示广告
        // The banner is requested only when the cached flag is set; otherwise fraAds stays empty.
        if (ConstantCacha.spIsShowAdv) {
            GoogleADSManager.loadBanner(requireContext(),getCachedView(R.id.fraAds) as FrameLayout,
                EnvironmentConfig.meBannerAs)

        }
    }

    //VIP/贵族
    private fun openVipNoble(isNoble: Boolean) {
        // Both branches build the same route and extras and differ only in pageVipLevel, which is
        // 1 when isNoble is true and 0 otherwise.
        val postcard = if (isNoble) {
            ARouter.getInstance()
                .build("/userCenter/VipNobleActivity")
                .withInt("type", 5)
                .withInt("pageVipLevel", 1)
                .withInt("bury_member_pay", 50)
                .withInt("bury_noble_pay", 51)
        } else {
            ARouter.getInstance()
                .build("/userCenter/VipNobleActivity")
                .withInt("type", 5)
                .withInt("pageVipLevel", 0)
                .withInt("bury_member_pay", 50)
                .withInt("bury_noble_pay", 51)
        }
        PRouter.navigate(context, postcard)
    }

    //粉丝关注
    private fun openFansFollow(type: Int) {
        // A type of 1 opens the follow list and 0 the fans list, matching the callers in initView.
        val postcard =
            ARouter.getInstance().build("/userCenter/FansFollow").withInt("type", type)
        PRouter.navigate(context, postcard)
    }


    override fun initData(argments: Bundle?) {
    }


    override fun onResume() {
        super.onResume()
        // Each return to the page requests fresh user info. The redraw happens later through the
        // userInfoData observer.
        viewModel.refreshUserInfo()
    }

    override fun setViewData(savedInstanceState: Bundle?) {

    }

    /**
     * Redraws the header from UserInfoManager and asks the view model to load banners. When no
     * user info is stored, neither the fields nor isHonorCoin change.
     */
    fun updateUserInfo() {
        banners.clear()
        val userInfo = UserInfoManager.getUserInfo()
        viewModel.loadBanners()
        if (userInfo != null) {
            val isMember = userInfo.isMember
            val vipLevel = userInfo.vip?.level
            LogUtil.d("isMember-->" + isMember + " -- level--->" + vipLevel)
            // Worked example: "3" parses to 3.0, which is above 0, so the result depends on
            // isGetHonorCoin, while "0" or an empty level gives false.
            if (!TextUtils.isEmpty(vipLevel)) {
                if (vipLevel!!.toDouble() > 0) {
                    isHonorCoin = true
                    if (!userInfo.isGetHonorCoin) {
                        isHonorCoin = false
                    }
                } else {
                    isHonorCoin = false
                }
            } else {
                isHonorCoin = false
            }
        }
        if (userInfo != null) {
            // The font is loaded from assets on every redraw and applied to both counters.
            val typeface = Typeface.createFromAsset(mContext!!.assets, "DINCond-Bold.otf")
            (getCachedView(R.id.tvFollowNumber) as TextView).typeface = typeface
            (getCachedView(R.id.tvFansNumber) as TextView).typeface = typeface
            (getCachedView(R.id.tvName) as TextView).text = userInfo.nickname
            (getCachedView(R.id.tvID) as TextView).text = "ID：" + userInfo.uid
            (getCachedView(R.id.tvFollowNumber) as TextView).text = userInfo.concern
            (getCachedView(R.id.tvFansNumber) as TextView).text = userInfo.fans
            // The default circle drawable shows while the avatar loads and stays if loading fails.
            ImageLoader.with(context)
            .load(userInfo.avatar)
            .placeholder(R.drawable.default_circle_small)
            .error(R.drawable.default_circle_small)
            .into(getCachedView(R.id.ivAvatar) as CircleImageView)
            // 勋章图片不能为空
            val medalImg: String = userInfo.medals.img
            // An empty online_status counts as online. Otherwise only "1" selects the icon, which
            // matches what the online dialog writes back.
            if (TextUtils.isEmpty(userInfo.online_status)) {
                (getCachedView(R.id.imgOnline) as ImageView).isSelected = true
            } else {
                (getCachedView(R.id.imgOnline) as ImageView).isSelected = userInfo.online_status == "1"
            }

        }
    }


    /**
     * When the fragment becomes visible, it redraws from stored data without a network refresh.
     * Before its view exists there is nothing to redraw; onResume's refresh draws it then.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser && view != null) {
            updateUserInfo()
        }
    }



    /**
     * 获取缓存的View
     */
    fun getCachedView(viewId: Int): View? {
        // The lookup goes through the fragment's current view, so before the view is created or
        // after it is destroyed nothing is found and null is returned.
        if (!viewCache.containsKey(viewId)) {
            view?.findViewById<View>(viewId)?.let {
                viewCache[viewId] = it
            }
        }
        return viewCache[viewId]
    }

    /**
     * 清除视图缓存
     */
    fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * Cached views belong to the destroyed hierarchy, so the map is emptied here and a recreated
     * view is looked up afresh.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        // 清除缓存
        clearViewCache()
    }
}
