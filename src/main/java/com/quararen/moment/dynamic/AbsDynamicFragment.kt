package com.quararen.moment.dynamic

import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.galmeto.base.BaseFragment
import com.galmeto.base.bean.MomentModel
import com.galmeto.base.helper.OutGiftAniHelper
import com.galmeto.base.refresh.SmartRefreshHelper

/**
 * A page of moments in full: the subclass gives the views and the paging helper; this class makes
 * the moment adapter in initView and, once the helper exists, adds each fetched page to the
 * adapter's list (moments it already shows are skipped) and asks for the first page.
 */
abstract class AbsDynamicFragment<VM : DynamicVm> : BaseFragment<VM>() {
    abstract val bigGiftContainer: ViewGroup
    abstract val mRecyclerView: RecyclerView
    abstract var smartRefreshHelper: SmartRefreshHelper<MomentModel>
    private var fake = 0
    private lateinit var adapter: BaseQuickAdapter<MomentModel, *>
    private val layoutManager by lazy { LinearLayoutManager(requireContext()) }

    /** 1: the moments come from a feed for visitors, whose authors can't be followed. */
    fun applyFake(fake: Int) {
        this.fake = fake
    }

    fun layoutManager(): RecyclerView.LayoutManager = layoutManager

    fun momentAdapter() = adapter

    override fun initView(rootView: View?) {
        adapter = createMomentAdapter(requireContext(), this, {}, viewModel, layoutManager, childFragmentManager,
            OutGiftAniHelper(bigGiftContainer), false, fake)
        adapter.bindToRecyclerView(mRecyclerView)
    }

    override fun observeLiveData() {
        viewModel.momentLiveData.observe(this, Observer {
            if (it == null) {
                smartRefreshHelper.onFetchDataError()
                return@Observer
            }
            val data = adapter.data
            val fresh = it.list.filter { m -> data.none { shown -> shown.id == m.id } }
            data.addAll(fresh)
            smartRefreshHelper.onFetchDataFinish(fresh, it.last_id != "-1")
            adapter.notifyDataSetChanged()
        })
        smartRefreshHelper.refresh()
    }
}
