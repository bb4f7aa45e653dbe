/*
 * Shared flow for home room pages: initView builds the subclass adapter and hands the room source
 * to the view model, and load-more calls loadMore. The list observer turns each ListPage into
 * either a replace or an append on the adapter. Fetching waits for the first onResume, so pages
 * hidden behind other tabs load nothing until they are shown.
 */
package com.talbevia.live.activity.main.homepage.pages

import android.os.Bundle
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galmeto.base.BaseFragment
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.env.ConstantCacha
import com.google.android.gms.ads.nativead.NativeAd
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.talbevia.live.R
import org.greenrobot.eventbus.EventBus

/**
 * A home page of rooms: the main list of getRoomSource() pages in as the list scrolls to its end
 * (with one native ad tile at the end of each page while ads are on); a room the view model has
 * entered goes to gotoRoom. lazyFetcher runs when the page is first resumed.
 */
abstract class BaseHomeSubPage<VM : HomeSubPageViewModel> : BaseFragment<VM>() {
    interface RefreshListener {
        fun onScrollAwayFromTop(away: Boolean)
    }

    var refreshListener: RefreshListener? = null
    val nativeAds: MutableList<NativeAd> = ArrayList()
    /**
     * This is lateinit and assigned in initView; the list observer uses it, so a page delivered
     * before initView would throw.
     */
    private lateinit var mainAdapter: BaseQuickAdapter<LiveModel, BaseViewHolder>
    private var fetched = false

    abstract fun createAdapter(): BaseQuickAdapter<LiveModel, BaseViewHolder>

    abstract fun gotoRoom(data: HomeSubPageViewModel.EnterRoomWrap)

    abstract fun getViewById(i: Int): View?

    abstract fun clearViewCache()

    abstract fun refreshData()

    abstract fun onValueChanged(value: String)

    open fun getRoomSource() = "rm"

    open fun lazyFetcher(savedInstanceState: Bundle?) {
        viewModel.refresh()
    }

    override fun initView(rootView: View) {
        mainAdapter = createAdapter()
        // This must be set before the first fetch, since loadMore reads roomSource on every
        // request.
        viewModel.roomSource = getRoomSource()
        (getViewById(R.id.refreshLayout) as SmartRefreshLayout).setOnLoadMoreListener { viewModel.loadMore() }
    }

    override fun observeLiveData() {
        viewModel.listLiveData.observe(this) { page ->
            val list = ArrayList(page.list)
            // The ad tile goes onto a copy, so the view model's page list stays unchanged; each
            // page gets one randomly picked ad.
            if (ConstantCacha.spIsShowAdv && nativeAds.isNotEmpty()) list.add(LiveModel().apply { nativeAd = nativeAds.random() })
            if (page.first) mainAdapter.setNewData(list) else mainAdapter.addData(list)
            val refreshLayout = getViewById(R.id.refreshLayout) as SmartRefreshLayout
            // A first page turns load-more back on for the fresh list.
            if (page.first) refreshLayout.setEnableLoadMore(true)
            if (page.hasMore) refreshLayout.finishLoadMore() else refreshLayout.finishLoadMoreWithNoMoreData()
        }
        viewModel.enterRoomLiveData.observe(this) {
            it ?: return@observe
            // Clearing the value before navigating keeps a re-subscribed observer from entering
            // the same room again.
            viewModel.enterRoomLiveData.value = null
            gotoRoom(it)
        }
    }

    override fun onResume() {
        super.onResume()
        // The flag makes lazyFetcher run once per fragment instance rather than on every resume.
        if (!fetched) {
            fetched = true
            lazyFetcher(null)
        }
    }

    fun registEventBus(subscriber: Any) {
        // The check comes first because EventBus throws when the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(subscriber)) EventBus.getDefault().register(subscriber)
    }

    fun unregisterEventBus(subscriber: Any) {
        EventBus.getDefault().unregister(subscriber)
    }
}
