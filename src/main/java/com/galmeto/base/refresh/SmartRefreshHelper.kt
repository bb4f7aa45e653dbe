package com.galmeto.base.refresh

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.galmeto.base.widget.IEmptyView
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/**
 * Paging of a list: fetcher(page) is asked for startPage on refresh() and for the next page when
 * the list is pulled up at its end or scrolled to within preLoadNumber rows of it. The caller puts
 * the data into the adapter and reports with onFetchDataFinish / onFetchDataError.
 */
class SmartRefreshHelper<T>(
    private val adapter: BaseQuickAdapter<T, *>,
    recyclerView: RecyclerView,
    private val refreshLayout: SmartRefreshLayout,
    private val emptyView: IEmptyView,
    private val preLoadNumber: Int = 5,
    private val startPage: Int = 0,
    loadMoreEnable: Boolean = true,
    private val fetcher: (page: Int) -> Unit
) {
    private var page = startPage
    private var requested = startPage
    private var loading = false
    private var noMore = false

    init {
        refreshLayout.setEnableLoadMore(loadMoreEnable)
        refreshLayout.setOnLoadMoreListener { loadMore() }
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                val last = (rv.layoutManager as? LinearLayoutManager)?.findLastVisibleItemPosition() ?: return
                // at the very end the refresh layout asks itself
                if (dy > 0 && rv.canScrollVertically(1) && last >= adapter.itemCount - preLoadNumber) loadMore()
            }
        })
    }

    fun refresh() {
        noMore = false
        fetch(startPage)
    }

    fun loadMore() {
        if (!loading && !noMore) fetch(page + 1)
    }

    private fun fetch(p: Int) {
        loading = true
        requested = p
        fetcher(p)
    }

    fun onFetchDataFinish(list: List<T>, hasMore: Boolean) {
        loading = false
        page = requested
        noMore = !hasMore
        if (hasMore) refreshLayout.finishLoadMore() else refreshLayout.finishLoadMoreWithNoMoreData()
        emptyView.showEmpty(list.isEmpty() && adapter.data.isEmpty())
    }

    fun onFetchDataError() {
        loading = false
        refreshLayout.finishLoadMore()
        emptyView.showEmpty(adapter.data.isEmpty())
    }
}
