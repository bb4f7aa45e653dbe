package com.example.smart.smartpack.base.fragme

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.talbevia.live.R

/**
 * A list page. Its layout holds a RecyclerView `recyclerView` and an empty view `emptyView`;
 * when the view exists, initData runs and the first page is fetched.
 */
abstract class BaseRecycleViewFragment<T> : Fragment() {
    abstract val baseAdapter: BaseQuickAdapter<T, BaseViewHolder>
    abstract val layoutManager: RecyclerView.LayoutManager
    abstract val onFetchListener: (Int) -> Unit
    lateinit var recyclerView: RecyclerView
    val listHelper = ListHelper()

    abstract fun getLayoutId(): Int

    abstract fun initData()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(getLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        recyclerView = view.findViewById(R.id.recyclerView)
        recyclerView.layoutManager = layoutManager
        baseAdapter.bindToRecyclerView(recyclerView)
        initData()
        onFetchListener(1)
    }

    /** Called when a page has arrived. */
    open fun finishLoading() {}

    fun showEmptyView() {
        view?.findViewById<View>(R.id.emptyView)?.visibility = View.VISIBLE
    }

    fun hideEmptyView() {
        view?.findViewById<View>(R.id.emptyView)?.visibility = View.GONE
    }

    inner class ListHelper {
        /** A refresh replaces the rows, a further page is appended. */
        fun setItems(items: List<T>, refresh: Boolean) {
            if (refresh) baseAdapter.setNewData(ArrayList(items)) else baseAdapter.addData(items)
            finishLoading()
        }
    }
}
