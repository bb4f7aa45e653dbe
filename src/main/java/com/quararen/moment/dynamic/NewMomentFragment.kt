/*
 * Shows a two-column feed of "hot" moments with Google native ads mixed in, and hides moments the
 * user has blocked. setViewData loads the native ads first and then asks DynamicVm for page 0.
 * Each momentLiveData emission inserts ad rows into the page, appends it to momentList and filters
 * it. needsFirstAd, carryOver and totalCount carry the ad spacing from one page to the next.
 * Blocked ids come through the "shieldMomentModel" channel and are kept per user in SpUtil. The
 * first-charge dialog can block further paging, and its callback opens a random live room.
 */
package com.quararen.moment.dynamic

import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager

import com.alibaba.android.arouter.launcher.ARouter
import com.google.android.gms.ads.nativead.NativeAd
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.talnorio.ads_google.GoogleADSManager
import com.quararen.frame.mvvm.architecture.ReposityManager
import com.quararen.moment.R
import com.quararen.moment.dynamic.adapter.MomentListAdapter
import com.quararen.prouter.PRouter
import com.quararen.ut.SpUtil
import com.galmeto.base.BaseFragment
import com.galmeto.base.bean.EntenModel
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.bean.MomentModel
import com.galmeto.base.dialog.FirstChargeDialog
import com.galmeto.base.env.ConstantCacha
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.refresh.SmartRefreshHelper
import com.galmeto.base.service.live.LiveReposity
import com.galmeto.base.utils.MyLiveData
import com.galmeto.base.widget.LoadingDialog

import kotlinx.android.synthetic.main.fragment_new_moment.*

class NewMomentFragment : BaseFragment<DynamicVm>() {

    // Shown on scroll to the bottom or on paging while the recharge conditions hold; its callback
    // calls loadLiveList.
    lateinit var firstChargeDialog: FirstChargeDialog

    var adapter: MomentListAdapter = MomentListAdapter()
    // Created empty in initView, so momentLiveData must not emit before initView has run.
    lateinit var momentList: ArrayList<MomentModel>
    lateinit var smartRefreshHelper: SmartRefreshHelper<MomentModel>
    // Copied from each response's is_fake and passed to the detail page as "fake1".
    var isFake = 0
    // Reloaded from preferences on every emission, before the filter loop that dereferences it.
    var shieldedIds: HashSet<String>? = null  // 已屏蔽的动态ID集合
    var nativeAds = arrayListOf<NativeAd>() //原生广告
    var startIndex = 0 //列表的起始位置（分页用）
    // Number of real moments since the last ad that are carried into the next page. Once it
    // reaches 4, an ad is inserted.
    var carryOver = 0  //进位数
    var totalCount = 0 //集合的总大小

    // While this is true, the first two moments of a page get no spacing count and an ad is placed
    // right after them.
    var needsFirstAd = true  // 标记是否需要在第2个位置插入首个广告

    override fun requestLayoutId(): Int {
        return R.layout.fragment_new_moment
    }

    override fun initData(argments: Bundle?) {
    }

    override fun observeLiveData() {
        viewModel.momentLiveData.observe(this) {
            // This also closes the dialog opened in setViewData when ad loading fails, because
            // that path never cancels it itself.
            LoadingDialog.getInstance().cancelLoadingDialog()
            loadShieldedIds()
            if (it == null) {
                smartRefreshHelper.onFetchDataError()
            } else {
                // A lastId of "0" means the first page or a pull-to-refresh, so the list and the
                // ad spacing state start over.
                if (viewModel.lastId == "0") {
                    momentList.clear()

                    //下拉刷新，重置参数，保持和第一次拉取数据一致，因为直接clear()动态数据，所以需要把进位数也重置为0
                    needsFirstAd = true  // 重置首个广告位标记
                    startIndex = 0
                    carryOver = 0
                    totalCount = 0
                    //当有新数据的时候，第2个位置的广告位再次重建
                    needsFirstAd = true
                }
                startIndex = momentList.size
                // Ads are only inserted if at least one native ad loaded. Otherwise the page is
                // added unchanged.
                if (ConstantCacha.spIsShowAdv && nativeAds.size > 0) {
                    if (nativeAds.size > 0) {
                        // Starts at 1. Each inserted ad adds 1, which shifts later insert
                        // positions by the ads already added to it.list.
                        var index = 1  //标记加载到第几个广告
                        val count = it.list.size //第一次请求的动态数量或者分页请求的数量
                        var nextPos: Int
                        // Local, so every page starts again at the first native ad. Past the end
                        // it falls back to element 0 and restarts.
                        var adIndex = 0  // 广告轮换索引

                        // Example for a first page of 10 moments: totalCount is 10. The first ad
                        // takes off 2, leaving 8. Ads at i=5 and i=9 take off 4 each, leaving 0,
                        // which becomes the next carryOver.
                        totalCount = it.list.size + carryOver
                        for (i in 0 until count) {
                            nextPos = i + 1  //记录位置
                            //首广告一定要在第二个位置加载
                            if (needsFirstAd) {
                                // Moment 0 is skipped and not counted in carryOver, so that the
                                // first ad lands after exactly two moments.
                                if (i == 0) continue  // 跳过第一个元素
                                if (i == 1) {
                                    val ad = MomentModel()
                                    ad.momentType = 1
                                    // 循环使用广告数据
                                    if (adIndex < nativeAds.size) {
                                        ad.nativeAd = nativeAds[adIndex]
                                        adIndex++
                                    } else {
                                        ad.nativeAd = nativeAds[0]
                                        adIndex = 0  // 重置索引
                                    }
                                    // nextPos is 2 here, so the ad lands at index 2, after moments
                                    // 0 and 1.
                                    it.list.add(nextPos, ad)
                                    index++
                                    totalCount -= 2
                                    needsFirstAd = false

                                    // 跳过后续循环，从下一个位置开始计数
                                    continue
                                }

                            }
                            // Example: on a page of 7, i=2..5 raise carryOver from 1 to 4, and an
                            // ad follows moment 5. Moment 6 leaves 1, so the next page puts its
                            // first ad after three more moments.
                            carryOver++
                            //除首广告外的其他广告位从首广告位的第4个以后正常去加载
                            if (!needsFirstAd && carryOver % 4 == 0) {
                                //动态的数量+进位取余=0的时候就加载广告位
                                carryOver = 0  //清零进位
                                totalCount -= 4
                                val ad = MomentModel()
                                ad.momentType = 1
                                // 循环使用广告数据
                                if (adIndex < nativeAds.size) {
                                    ad.nativeAd = nativeAds[adIndex]
                                    adIndex++
                                } else {
                                    ad.nativeAd = nativeAds[0]
                                    adIndex = 0  // 重置索引
                                }
                                // Moment i now sits at i + index - 1 because index - 1 ads were
                                // inserted before it. Adding at nextPos + index - 1 puts the ad
                                // right after it, e.g. 6 + 2 - 1 = 7 after moment 5.
                                it.list.add(nextPos + index - 1, ad)
                                index++
                            }

                        }
                        //循环全部结束
                        carryOver = totalCount
                    }
                }
                // A last_id of "-1" tells the helper that no more pages follow.
                smartRefreshHelper.onFetchDataFinish(it.list, it.last_id != "-1")
                momentList.addAll(it.list)

                // 过滤已经屏蔽的动态
                val filterData = arrayListOf<MomentModel>()
                // Matches are collected and removed afterwards because removing from momentList
                // while iterating it would throw ConcurrentModificationException.
                for (momentModel in momentList) {
                    for (shieldedId in shieldedIds!!) {
                        if (shieldedId == momentModel.id) {
                            filterData.add(momentModel)
                        }
                    }
                }
                momentList.removeAll(filterData)
                adapter.notifyDataSetChanged()
            }

            if (it != null) {
                isFake = it.is_fake
            }

        }
    }

    // 加载个人已经屏蔽过的动态ID
    private fun loadShieldedIds() {
        // Each user has a separate preferences file holding a JSON set of blocked moment ids under
        // one key.
        val spUtils = SpUtil.get("MomentModel" + UserInfoManager.userId)

        val shieldedIdsStr = spUtils.getString("MomentModel")
        // If nothing is stored yet, the set starts empty, so the filter loop always has a set to
        // read.
        if (TextUtils.isEmpty(shieldedIdsStr)) {
            shieldedIds = HashSet()
        } else {
            shieldedIds = Gson().fromJson(shieldedIdsStr, object : TypeToken<HashSet<String>>() {}.type)
        }
    }

    // 存储个人已经屏蔽过的动态ID
    private fun saveShieldedIds() {
        // Does nothing while the set is still null, which is the case before the first
        // momentLiveData emission.
        shieldedIds?.let {
            val json = Gson().toJson(shieldedIds)
            val spUtils = SpUtil.get("MomentModel" + UserInfoManager.userId)
            spUtils.putString("MomentModel", json)
        }
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        // With ads enabled, the first page is requested only after the native ads have loaded or
        // failed, so that page can already contain ads.
        if (ConstantCacha.spIsShowAdv) {
            nativeAds.clear()
            LoadingDialog.getInstance().showLoadingDialog(requireActivity())
            /*
             * 动态列表原生广告加载
             */
            GoogleADSManager.loadNativeAds(
                requireActivity(),
                EnvironmentConfig.dongtaiADS,
                { adList ->
                    LoadingDialog.getInstance().cancelLoadingDialog()
                    nativeAds.addAll(adList)

                    viewModel.loadMoments(0, "hot")
                },
                {
                    // If ads fail, the feed still loads without ads, because nativeAds stays
                    // empty.
                    viewModel.loadMoments(0, "hot")
                }
            )
        } else {
            viewModel.loadMoments(0, "hot")
        }
    }

    override fun initView(rootView: View) {
        // 充值弹窗
        firstChargeDialog = FirstChargeDialog().apply {
            setCallback {
                loadLiveList()
            }
        }

        momentList = arrayListOf()
        adapter.setNewData(momentList)
        val layoutManager = GridLayoutManager(requireContext(), 2)

        rvMomentList.addItemDecoration(ReItemDecoration())
        rvMomentList.adapter = adapter
        // Ad rows (momentType 1) span both columns and moments take one. The size check guards
        // positions not yet in adapter.data.
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // 安全检查 + 类型判断
                return if (adapter.data.size > position &&
                    adapter.data[position].momentType == 1
                ) {
                    layoutManager.spanCount  // 原生广告占2列
                } else {
                    1  // 普通动态占1列
                }
            }
        }
        rvMomentList.layoutManager = layoutManager
        // The detail page gets the click position and the whole momentList. Because momentList
        // includes ad rows, the position counts ads too.
        adapter.setOnItemClickListener { _, _, position ->
            //跳转动态详情
            val postcard = ARouter.getInstance()
                .build("/Moment/momentList")
                .withSerializable("position", position)
                .withParcelableArrayList("momentList", momentList)
                .withSerializable("fake1", isFake)
            PRouter.navigate(context, postcard)
        }
        refresh_layout.setOnLoadMoreListener {
            //拉到底部，根据充值状况，启动充值功能
            if (ConstantCacha.isXBOtherCharge && !ConstantCacha.isReCharge) {
                if (!firstChargeDialog.isAdded())
                    firstChargeDialog.show(requireFragmentManager())
            }
            refresh_layout.finishLoadMore()
        }

        smartRefreshHelper = SmartRefreshHelper(
            adapter, rvMomentList, refresh_layout, emptyView, 5, 0, true
        ) {
            // A non-zero page request is refused for these users: the dialog is shown and the
            // fetch is ended as an error. Page 0 always loads.
            if (ConstantCacha.isXBOtherCharge && !ConstantCacha.isReCharge && it != 0) {
                if (!firstChargeDialog.isAdded())
                    firstChargeDialog.show(requireFragmentManager())
                smartRefreshHelper.onFetchDataError()
                refresh_layout.setEnableLoadMore(true)
                refresh_layout.finishRefresh()
            } else viewModel.loadMoments(it, "hot")
        }

        // Registered with observeForever, so it is not tied to the fragment lifecycle. onDestroy
        // clears the channel.
        MyLiveData.get().with("shieldMomentModel", MomentModel::class.java)
            .observeForever {
                for (momentModel in momentList) {
                    if (momentModel.id == it.id) {
                        // The break right after this removal keeps the loop from continuing over
                        // the list it has just changed.
                        momentList.remove(momentModel)
                        shieldedIds?.apply {
                            add(it.id)
                            saveShieldedIds()
                        }
                        break
                    }
                }
                // The adapter is refreshed even when no moment matched.
                adapter.setNewData(momentList)
            }

        /**
         * GoogleBanner广告
         *
         */
        if (ConstantCacha.spIsShowAdv) {
            GoogleADSManager.loadBanner(
                requireContext(), fraAds,
                EnvironmentConfig.meBannerAs
            )
        }
    }

    override fun onResume() {
        super.onResume()
        viewModel.onPageResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the "shieldMomentModel" channel whose observer was added with observeForever in
        // initView.
        MyLiveData.get().clear("shieldMomentModel")
    }

    fun loadLiveList() {
        ReposityManager.get().getRepo(LiveReposity::class.java)
            .liveList(UserInfoManager.userId.toString(), "rm")
            .subscribe({ liveModels ->
                if (liveModels.isEmpty()) return@subscribe
                // Picks at random among the first four rooms at most. With 2 rooms the range is
                // 0..1, and with 10 rooms it is 0..3.
                val randomIndex = (0..minOf(3, liveModels.size - 1)).random()
                val liveModel = liveModels[randomIndex]
                // Passes the whole list on, so the room screen gets it as ROOM_LIST.
                openLiveRoom(liveModel, liveModels as ArrayList<LiveModel>)
            }) { error -> error.printStackTrace() } // a failed list opens nothing
    }

    fun openLiveRoom(liveModel: LiveModel, list: ArrayList<LiveModel>) {
        // The entry model is fetched first because the viewer room is opened with it. On error the
        // stack trace is printed and nothing is opened.
        ReposityManager.get().getRepo(LiveReposity::class.java)
            .getEntenModel(liveModel.host!!.uid, liveModel.avRoomId, "", UserInfoManager.userId)
            .subscribe({ entenModel: EntenModel ->
                val postcard = ARouter.getInstance()
                    .build("/liveroom/ViewerLiveRoomActivity")
                    .withParcelable("liveModel", liveModel)
                    .withSerializable("entenModel", entenModel)
                    .withBoolean("inFromFirstCharge", true)
                    .withSerializable("ROOM_LIST", list)
                PRouter.navigateWithCallback(context, postcard, null)
            }) { error -> error.printStackTrace() }
    }

}
