/*
 * The base for the maotai record lists. A subclass supplies the request and the text of each row's
 * value, and this class owns a plain RecyclerView and one adapter. Loading starts when the view is
 * created and again on each refresh, with only one request live at a time. A result replaces the
 * whole list, and a failure is ignored, so the old rows stay.
 */
package com.galmeto.live.room.maotai.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galmeto.base.bean.MaotaiRecordBean
import com.galmeto.live.R
import io.reactivex.Observable
import io.reactivex.disposables.Disposable

/** A maotai list from the server: a name and a value per row; refresh reloads it. */
abstract class MtRecordListFragment : Fragment() {
    private var disposable: Disposable? = null
    /**
     * Created once per fragment and reattached to every new RecyclerView, so rows survive a view
     * rebuild until the next load replaces them.
     */
    private val adapter = object : BaseQuickAdapter<MaotaiRecordBean, BaseViewHolder>(R.layout.item_mt_record) {
        override fun convert(helper: BaseViewHolder, item: MaotaiRecordBean) {
            helper.getView<TextView>(R.id.tvMtName).text = item.nickname
            helper.getView<TextView>(R.id.tvMtValue).text = valueOf(item)
        }
    }

    abstract fun load(): Observable<ArrayList<MaotaiRecordBean>>

    abstract fun valueOf(item: MaotaiRecordBean): String

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        RecyclerView(inflater.context).apply {
            layoutManager = LinearLayoutManager(inflater.context)
            adapter = this@MtRecordListFragment.adapter
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        refresh()
    }

    fun refresh() {
        // Drops the earlier request so a slow old reply cannot overwrite newer rows.
        disposable?.dispose()
        disposable = load().subscribe({ adapter.setNewData(it) }, { })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        disposable?.dispose()
    }
}
