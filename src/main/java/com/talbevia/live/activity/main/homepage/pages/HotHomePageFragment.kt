/*
 * Shows the hot tab of the home page: a two-column grid of live rooms with a header holding a
 * banner, a marquee, a horizontal new-recommendation strip and two smaller grids. Lists reach the
 * adapters through the view model's LiveData observers, optionally after native ads load in
 * lazyFetcher. Every tap goes through viewModel.requestEnterRoom, which leads to gotoRoom opening
 * the viewer room with the list the tap came from. clickType links a tap to that list, and the
 * lateinit adapters created in createAdapter and initView are assumed by the observers, event
 * handler and click handlers.
 */
package com.talbevia.live.activity.main.homepage.pages

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talbevia.live.R
import com.talbevia.live.activity.main.homepage.adapter.HotAnchorAdapter
import com.talbevia.live.activity.main.homepage.adapter.IndicatorItemAdapter
import com.talbevia.live.activity.main.homepage.adapter.NewrecomAdapter
import com.talbevia.live.widght.MaxRecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ibanner.Banner
import com.talnorio.ads_google.GoogleADSManager
import com.quararen.logger.LogUtil
import com.quararen.prouter.PRouter
import com.quararen.prouter.PRouterCallBack
import com.quararen.ut.ViewUtil
import com.galmeto.base.BuryPointHelper
import com.galmeto.base.bean.HomeTextBean
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.bean.event.MessageEvent
import com.galmeto.base.dialog.FirstChargeDialog
import com.galmeto.base.env.ConstantCacha
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.env.ThemeConfig
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.widget.BannerMeHolderCreator
import com.galmeto.base.widget.LoadingDialog
import com.galmeto.base.widget.SimpleWebpView
import com.galmeto.base.widget.TextMarView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import kotlin.random.Random

class HotHomePageFragment : BaseHomeSubPage<HomeSubPageViewModel>() {
    private var banner: Banner? = null
    private var topRecycler: MaxRecyclerView? = null
    private var bottomRecycler: MaxRecyclerView? = null
    private lateinit var adapter: HotAnchorAdapter
    private lateinit var adapterTop: HotAnchorAdapter
    private lateinit var adapterBottom: HotAnchorAdapter
    private var newRecomRecycler: MaxRecyclerView? = null
    private lateinit var newrecomAdapter: BaseQuickAdapter<LiveModel, BaseViewHolder>
    private var newRecomLayout: ConstraintLayout? = null
    /**
     * Read by gotoRoom to choose both the room list passed on and the source tag; a random entry
     * sets it to 0.
     */
    private var clickType = 0 // 0 热门列表点击 1 新推荐列表点击
    /**
     * A single instance is kept so the isAdded check in the top grid's click handler can stop it
     * from being shown twice.
     */
    private lateinit var firstChargeDialog: FirstChargeDialog
    private var switchView: View? = null
    private lateinit var marqueeView: TextMarView<HomeTextBean>
    private var changeListener: ChangeListener? = null
    /**
     * Unregisters from EventBus, matching the registration in onCreate, so onEvent stops receiving
     * messages once the fragment is destroyed.
     */
    override fun onDestroy() {
        unregisterEventBus(this)
        super.onDestroy()
    }

    /**
     * Touches only the two header grids' adapters; pauseAdapters is the counterpart.
     */
    fun resumeAdapters() {
        adapterBottom.resume()
        adapterTop.resume()
    }

    fun pauseAdapters() {
        adapterBottom.pause()
        adapterTop.pause()
    }

    /**
     * Memoizes view lookups by id for getViewById; onDestroyView clears it so views from a
     * destroyed hierarchy are not handed out again.
     */
    val viewCache: MutableMap<Int, View?>  = mutableMapOf()

    private var pendingText: String = ""
    /**
     * Reused buffer that the marquee observer clears and refills on every emission.
     */
    val marqueeList = mutableListOf<HomeTextBean>()

    /**
     * The instance is also kept in adapter, which initView, onEvent and gotoRoom use as the main
     * grid's adapter.
     */
    override fun createAdapter(): BaseQuickAdapter<LiveModel, BaseViewHolder> {
        adapter = HotAnchorAdapter()
        return adapter
    }

    val themeConfig = ThemeConfig()

    override fun observeLiveData() {
        super.observeLiveData()

        // An empty list hides the banner, a non-empty one shows and fills it, and a null emission
        // leaves it unchanged.
        viewModel.bannerLiveData.observe(this) { list ->
            list?.let { bannerList ->
                if (bannerList.isEmpty()) {
                    banner?.setVisibility(View.GONE)
                } else {
                    banner?.setVisibility(View.VISIBLE)
                    banner?.setData(bannerList)
                }
            }
        }

        // Visible only while isSwitchs is true; a null emission changes nothing.
        viewModel.switchLiveData.observe(this) { value ->
            value?.let {
                switchView?.setVisibility(
                    if (it.isSwitchs) View.VISIBLE else View.GONE
                )
            }
        }

        // Copies the emitted list so an ad tile can be added without changing it. When ads are
        // enabled and the pool is non-empty, one random native ad goes at index topList.size,
        // which is the end: with 5 rooms the ad lands at index 5. The span lookup in initView
        // makes that tile fill both columns.
        viewModel.topLiveData.observe(this) { topList ->
            val list = ArrayList<LiveModel>()
            list.addAll(topList)
            if (ConstantCacha.spIsShowAdv && nativeAds.size > 0) {
                val liveModel = LiveModel()
                liveModel.nativeAd = nativeAds[(0 until nativeAds.size).random()]
                list.add(liveModel)
            }
            adapterTop.setNewData(list)
            adapterTop.notifyDataSetChanged()
        }
        // Same ad insertion as the top grid, ending up at the end of the bottom list.
        viewModel.bottomLiveData.observe(this) { bottomList ->
            val list = ArrayList<LiveModel>()
            list.addAll(bottomList)
            if (ConstantCacha.spIsShowAdv && nativeAds.size > 0) {
                val liveModel = LiveModel()
                liveModel.nativeAd = nativeAds[(0 until nativeAds.size).random()]
                list.add(liveModel)
            }
            adapterBottom.setNewData(list)
        }
        // An empty list hides the whole new-recommendation section rather than showing an empty
        // strip.
        viewModel.newRecomLiveData.observe(this) { newList ->
            newList?.let {
                if (it.isEmpty()) {
                    newRecomLayout?.visibility = View.GONE
                } else {
                    newRecomLayout?.visibility = View.VISIBLE
                    newrecomAdapter.setNewData(it)
                }
            }
        }
        // Replaces the marquee contents, resets its colours and restarts scrolling with the new
        // list; a null emission throws at the !! below.
        viewModel.marqueeLiveData.observe(this) { messages ->
            marqueeList.clear()
            marqueeList.addAll(messages!!)
            marqueeView.initColor()
            marqueeView.startWithList(marqueeList)
        }
    }

    /**
     * With ads enabled, a loading dialog covers the load and the refresh waits for the ad
     * callback, so the first lists observed already have ads to insert; otherwise it refreshes at
     * once. Each call appends to nativeAds, so the pool grows with every refresh.
     * START_REFRESH_LIVE is posted right away in both branches, not after the ads arrive.
     */
    override fun lazyFetcher(savedInstanceState: Bundle?) {
        if (ConstantCacha.spIsShowAdv) {
            LoadingDialog.getInstance().showLoadingDialog(requireActivity())
            GoogleADSManager.loadNativeAds(
                requireActivity(),
                EnvironmentConfig.liveADS
            ) { adList ->
                LoadingDialog.getInstance().cancelLoadingDialog()
                Log.i("zkc", "=======广告数量" + adList.size)
                nativeAds.addAll(adList)
                viewModel.refresh()
            }
        } else {
            viewModel.refresh()
        }

        EventBus.getDefault().post(MessageEvent("START_REFRESH_LIVE"))
    }

    /**
     * "refresh" reloads the lists. The other message picks a random room from the top, bottom and
     * main grids, leaving out entries with a null host (ad tiles), and requests entry with
     * isOpenGoldAutumn set first. An empty pool does nothing.
     */
    @Subscribe
    fun onEvent(messageEvent: MessageEvent) {
        LogUtil.d("收到刷新消息1")
        if (messageEvent.message.equals("refresh")) {
            viewModel.refresh()
        } else if (messageEvent.message.equals("RANDOEM_ENTER_LIVING_OPENAUTUMN")) {
            clickType = 0
            val liveModelList: MutableList<LiveModel> = ArrayList()
            liveModelList.addAll(adapterTop.data.filter { it.host != null })
            liveModelList.addAll(adapterBottom.data.filter { it.host != null })
            liveModelList.addAll(adapter.data.filter { it.host != null })
            if (liveModelList.isNotEmpty()) {
                EnvironmentConfig.isOpenGoldAutumn = true
                // The upper bound is exclusive: with 12 rooms the index is 0 to 11.
                val liveModel = liveModelList[Random.nextInt(0, liveModelList.size)]
                viewModel.requestEnterRoom(liveModel)
            }
        }
    }


    /**
     * Builds the header, binds the three grids and the strip, wires clicks, lifecycle and scroll
     * handling, then calls viewModel.initData last so data comes after the adapters exist.
     */
    override fun initView(rootView: View) {
        super.initView(rootView)

        firstChargeDialog = FirstChargeDialog()
        val manager = GridLayoutManager(context, 2)

        (getViewById(R.id.recycler_view) as RecyclerView).layoutManager = manager

        // Inflated against the main recycler for its layout params but not attached, because it is
        // added as the main adapter's header further down.
        val headerView = LayoutInflater.from(context).inflate(R.layout.layout_hot_page_header,
            getViewById(R.id.recycler_view) as RecyclerView, false)
        banner = headerView.findViewById(R.id.bannerView)
        switchView = headerView.findViewById(R.id.switchView)
        marqueeView = headerView.findViewById(R.id.marqueeView)
        banner!!.setIndicatorAdapter(IndicatorItemAdapter(mContext))

        banner?.let {
            val params = it.getIndicatorLayoutParams()
            params.bottomMargin = ViewUtil.dp2px(2f)
            it.setIndicatorLayoutParams(params)
        }

        newRecomLayout = headerView.findViewById<View>(R.id.newrecomlayout) as ConstraintLayout
        topRecycler = headerView.findViewById(R.id.recyclertop)
        // TopRecyclerView 配置
        val topManager = GridLayoutManager(context, 2)
        topRecycler?.addItemDecoration(
            ReItemDecoration()
        )
        adapterTop = HotAnchorAdapter()
        adapterTop.setListType(0)
        adapterTop.bindToRecyclerView(topRecycler)
        topRecycler?.layoutManager = topManager
        // Ad tiles span both columns and rooms one; the size check keeps positions beyond the data
        // at one column.
        topManager.setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return if (adapterTop.data.size > position &&
                    adapterTop.data[position].nativeAd != null
                ) {
                    2
                } else {
                    1
                }
            }
        })

        // BottomRecyclerView 配置
        bottomRecycler = headerView.findViewById(R.id.recyclerbottom)
        val bottomManager = GridLayoutManager(context, 2)
        bottomRecycler?.addItemDecoration(ReItemDecoration())
        adapterBottom = HotAnchorAdapter()
        adapterBottom.bindToRecyclerView(bottomRecycler)
        bottomRecycler?.layoutManager = bottomManager
        bottomManager.setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return if (adapterBottom.data.size > position &&
                    adapterBottom.data[position].nativeAd != null
                ) {
                    2
                } else {
                    1
                }
            }
        })
        // The three HotAnchorAdapter instances get list types 0 (top), 1 (bottom) and 2 (main).
        adapterBottom.setListType(1)

        // NewRecomRecycler 配置
        newRecomRecycler = headerView.findViewById(R.id.recycler)
        newRecomRecycler?.also {
            it.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        }
        newRecomRecycler?.addItemDecoration(NewRecomItemDecoration())
        newrecomAdapter = NewrecomAdapter()
        newRecomRecycler?.adapter = newrecomAdapter


        // 初始化 Banner
        banner?.setHolderCreator(BannerMeHolderCreator())
        adapter.addHeaderView(headerView)
        // MainRecyclerView 配置
        adapter.bindToRecyclerView(getViewById(R.id.recycler_view) as RecyclerView)
        // The header row spans both columns. Other positions read data[position - 1]: position 3
        // checks data[2] and gets two columns only if it holds an ad. Any exception falls back to
        // full width.
        manager.setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return try {
                    if (adapter.getItemViewType(position) == BaseQuickAdapter.HEADER_VIEW) {
                        2
                    } else {
                        // 列表带一个头部，数据下标需减一
                        if (adapter.data.size >= position && position != 0 &&
                            adapter.data[position - 1].nativeAd != null
                        ) {
                            2
                        } else {
                            1
                        }
                    }
                } catch (e: Exception) {
                    2
                }
            }
        })
        adapter.setListType(2)
        (getViewById(R.id.recycler_view) as RecyclerView).addItemDecoration(GridItemDecoration())

        // 设置点击监听
        adapter.setOnItemClickListener { _, _, position ->
            val liveModel = adapter.data[position]
            clickType = 0
            viewModel.requestEnterRoom(liveModel)

        }

        // Ignores negative positions. While isXBCharge is true, isReCharge is false and the user
        // is not a manager, the first two tiles show the first-charge dialog and return without
        // entering a room; other tiles enter normally.
        adapterTop.setOnItemClickListener { _, _, position ->
            if (position >= 0) {
                val liveModel = adapterTop.data[position]
                clickType = 0
                if (ConstantCacha.isXBCharge &&
                    !ConstantCacha.isReCharge &&
                    !UserInfoManager.getUserInfo()!!.isManager) {
                    // 首充逻辑
                    if (position == 0 || position == 1) {
                        if (!firstChargeDialog.isAdded) {
                            firstChargeDialog.show(requireFragmentManager())
                        }
                        return@setOnItemClickListener
                    }
                }
                viewModel.requestEnterRoom(liveModel)

            }
        }

        adapterBottom.setOnItemClickListener { _, _, position ->
            val liveModel = adapterBottom.data[position]
            clickType = 0
            viewModel.requestEnterRoom(liveModel)

        }

        // Marks the tap as coming from the strip before the request, so gotoRoom sends the strip's
        // list with the "xr" source, and records statistic 17.
        newrecomAdapter.setOnItemClickListener { _, _, position ->
            val liveModel = newrecomAdapter.data[position]
            clickType = 1
            viewModel.requestEnterRoom(liveModel)
            BuryPointHelper.buryStatistic(17)

        }

        // Lifecycle observers
        lifecycle.addObserver(adapterTop)
        lifecycle.addObserver(adapterBottom)
        lifecycle.addObserver(adapter)

        // RecyclerView 滚动监听
        (getViewById(R.id.recycler_view) as RecyclerView).addOnScrollListener(
            object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {}

                // Tells refreshListener whether the first laid-out child is not position 0. The
                // back images fade with scroll distance while the header is first and the offset
                // is at most 1500: alpha is 1 - offset/1500, so 600 gives 0.6, and the listener
                // gets 0. Past 1500, or once the header has scrolled off, alpha is 0 and the
                // listener gets 1.
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    val firstView: View? = recyclerView.layoutManager?.getChildAt(0)
                    if (firstView != null) {
                        val firstPosition = recyclerView.layoutManager?.getPosition(firstView)
                        refreshListener?.onScrollAwayFromTop(firstPosition != 0)
                    }
                    val mFirstView: View? = recyclerView.layoutManager?.getChildAt(0)
                    if (mFirstView != null) {
                        val mFirstPosition = recyclerView.layoutManager?.getPosition(mFirstView)
                        refreshListener?.onScrollAwayFromTop(mFirstPosition != 0)
                        val scrollOffset = computeScrollOffset(recyclerView)
                        if (scrollOffset <= 1500) {
                            if (mFirstPosition!! >= 1) {
                                (getViewById(R.id.iv_back) as ImageView).setAlpha(0f)
                                (getViewById(R.id.webp_back) as SimpleWebpView).setAlpha(0f)
                                changeListener?.onTopVisibilityChanged(1)
                            } else {
                                val factor = 1.0f - (scrollOffset.toFloat() / 1500.0f)
                                (getViewById(R.id.iv_back) as ImageView).setAlpha(factor)
                                (getViewById(R.id.webp_back) as SimpleWebpView).setAlpha(factor)
                                changeListener?.onTopVisibilityChanged(0)
                            }
                        } else {
                            (getViewById(R.id.iv_back) as ImageView).setAlpha(0f)
                            (getViewById(R.id.webp_back) as SimpleWebpView).setAlpha(0f)
                            changeListener?.onTopVisibilityChanged(1)
                        }
                    }
                }
            })

        viewModel.initData()
    }


    /**
     * Estimates distance scrolled as first visible position times that item's height minus its
     * top; with the header first and its top at -300 the result is 300. GridLayoutManager extends
     * LinearLayoutManager, so the main grid takes the first branch; any other manager gives 0.
     */
    private fun computeScrollOffset(mRecyclerView: RecyclerView): Int {
        return if (mRecyclerView.layoutManager != null && mRecyclerView.layoutManager is LinearLayoutManager) {
            val layoutManager = mRecyclerView.layoutManager as LinearLayoutManager
            val firstPosition = layoutManager.findFirstVisibleItemPosition()
            val firstView = layoutManager.findViewByPosition(firstPosition)
            (firstPosition * firstView!!.getHeight()) - firstView.getTop()
        } else {
            0
        }
    }

    /**
     * The recharge state is queried only until ConstantCacha.isReCharge is true, and the top grid
     * is rebound on every resume.
     */
    override fun onResume() {
        super.onResume()

        if (!ConstantCacha.isReCharge) {
            viewModel.queryRechargeState()
        }
        adapterTop.notifyDataSetChanged()
    }

    /**
     * With clickType 0 the room list is top, bottom and main data in that order, tagged "rm"; with
     * 1 it is the strip's data, tagged "xr". Any other value sends an empty list tagged "rm".
     */
    override fun gotoRoom(data: HomeSubPageViewModel.EnterRoomWrap) {
        val arrayList = ArrayList<LiveModel>()
        var roomSource = "rm"
        if (clickType == 0) {
            arrayList.addAll(adapterTop.data)
            arrayList.addAll(adapterBottom.data)
            arrayList.addAll(adapter.data)
        } else if (clickType == 1) {
            arrayList.addAll(newrecomAdapter.data)
            roomSource = "xr"
        }

        PRouter.navigation(
            context,
            ARouter.getInstance()
                .build("/liveroom/ViewerLiveRoomActivity")
                .withParcelable("liveModel", data.liveModel)
                .withSerializable("entenModel", data.enterModel)
                .withSerializable("fromType", roomSource)
                .withBoolean("inFromFirstCharge", ConstantCacha.inFromFirstCharge)
                .withSerializable("ROOM_LIST", arrayList),
            object : PRouterCallBack() {}
        )

    }

    override fun onValueChanged(value: String) {
    }

    /**
     * A cache hit is returned as is; a miss searches the current view and caches only non-null
     * results, so it returns null before the view exists without caching that.
     */
    override fun getViewById(i: Int): View? {
        return  viewCache.get(i) ?: view?.findViewById<View>(i)?.also { viewCache.put(i, it) }
    }

    /**
     * Registers for EventBus messages here and unregisters in onDestroy, so onEvent can run even
     * while no view exists.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        registEventBus(this)
    }

    override fun requestLayoutId(): Int {
        return R.layout.layout_refresh_hot_home
    }
    override
    fun setViewData(savedInstanceState: Bundle?) {
    }

    /**
     * Runs lazyFetcher again, which reloads ads into the same pool and posts START_REFRESH_LIVE
     * again.
     */
    override fun refreshData() {
        lazyFetcher(null)
    }

    // 滚动时通知主页面：靠近顶部回调0，离开顶部回调1
    interface ChangeListener {
        fun onTopVisibilityChanged(awayFromTop: Int)
    }

    // 设置接口监听器
    fun setChangeListener(listener: ChangeListener?) {
        // Passing null removes the listener, and the scroll handler then skips the callback.
        changeListener = listener
    }

    /**
     * Returns the listener set by either setter, or null.
     */
    fun getChangeListener(): ChangeListener? {
        return changeListener
    }

    // 获取房间来源
    override fun getRoomSource(): String {
        // Always "rm", whatever clickType holds; gotoRoom works out its own tag.
        return "rm" // 这里设置来源标识
    }

    // 设置非空的监听器
    fun setChangeListenerChecked(changeListener: ChangeListener) {
        // Same replacement as setChangeListener, but the type rules out null.
        this.changeListener = changeListener

    }

    override fun clearViewCache() {
        // Empties the id-to-view cache so getViewById searches the current view again.
        viewCache.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears the cache after the view is torn down so the next view hierarchy is looked up
        // fresh.
        clearViewCache()
    }
}
