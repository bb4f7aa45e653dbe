/*
 * Shows one feed of moments, picked by a type string passed in through the fragment arguments.
 * newInstance packs the type, a scroll position, a preloaded list and fake1 into a Bundle, and
 * initView reads them back. initView then seeds the adapter with that list, scrolls to the
 * position and builds the paging helper, whose callback asks the view model for each page.
 * Observers on the view model rebuild the topic header row and remove shielded moments from the
 * shared list. When the ConstantCacha charge flags are set, pages are not fetched and
 * FirstChargeDialog is shown instead.
 */
package com.quararen.moment.dynamic.page

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import com.quararen.imageloader.ImageLoadListener
import com.quararen.imageloader.ImageLoader
import com.quararen.moment.R
import com.quararen.moment.dynamic.AbsDynamicFragment
import com.quararen.moment.dynamic.DynamicVm
import com.quararen.moment.dynamic.TopicDetailsActivity
import com.galmeto.base.bean.MomentModel
import com.galmeto.base.bean.TopicBean
import com.galmeto.base.dialog.FirstChargeDialog
import com.galmeto.base.env.ConstantCacha
import com.galmeto.base.refresh.SmartRefreshHelper
import com.galmeto.base.utils.MyLiveData
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import kotlinx.android.synthetic.main.fragment_moment_list.*

import java.util.ArrayList

/**
 * @Description: 动态列表,三个列表中其中一个
 */
class MomentListFragment() : AbsDynamicFragment<DynamicVm>() {

    /**
     * Each type value is sent to loadMomentList as the feed key; TYPE_FOLLOW also hides the header
     * and never loads topics.
     */
    companion object {
        const val TYPE_NEW = "new"
        const val TYPE_HOT = "hot"
        const val TYPE_FOLLOW = "follow"


        fun newInstance(
            type: String,
            position: Int? = 0,
            list: ArrayList<MomentModel>? = ArrayList<MomentModel>(),
            fake1: Int? = 0
        ): MomentListFragment {

            // The Bundle keys here must match the ones read back in initView.
            val bundle = Bundle()
            bundle.putString("type", type)
            bundle.putInt("position", position!!)
            bundle.putParcelableArrayList("momentList", list)
            bundle.putInt("fake1", fake1!!)
            return MomentListFragment().apply {
                arguments = bundle
            }
        }
    }

    /**
     * Both are lazy, so the synthetic view lookups run on first access, after the layout has been
     * inflated.
     */
    override val bigGiftContainer: ViewGroup by lazy { flRecyContent }
    override val mRecyclerView: RecyclerView by lazy { recycler_view }
    /**
     * Assigned in initView; reading it before then throws UninitializedPropertyAccessException.
     */
    override lateinit var smartRefreshHelper: SmartRefreshHelper<MomentModel>
    var type = ""
    var position = 0
    /**
     * The adapter is given this same list instance, so removals here change what it shows once it
     * is notified.
     */
    var momentList = ArrayList<MomentModel>()

    var fake = 0

    override fun requestLayoutId(): Int = R.layout.fragment_moment_list


    override fun observeLiveData() {
        super.observeLiveData()
        // Each emission clears the container first, so headers do not pile up across refreshes; a
        // null list leaves the row empty.
        viewModel.topicLiveData().observe(this, Observer {
            llTopicContainer.removeAllViews()
            it?.let {
                for (topicBean in it) {
                    val headerView: View = LayoutInflater.from(context)
                        .inflate(R.layout.item_topic_header, llTopicContainer, false)
                    val contentView: TextView = headerView.findViewById(R.id.tvContent)
                    val ivBg: ImageView = headerView.findViewById(R.id.ivBg)
                    contentView.text = topicBean.content
                    if (TextUtils.isEmpty(topicBean.bg_path)) {
                        contentView.setBackgroundResource(R.drawable.shape_topic)
                    } else {
                        contentView.setTextColor(Color.WHITE)
                        // Posting waits for layout, so contentView has a measured width when the
                        // bitmap arrives; ivBg is then set to that width.
                        contentView.post{
                            ImageLoader.with(mContext).load(topicBean.bg_path).listener(object : ImageLoadListener {
                                override fun onLoadSuccess(bitmap: Bitmap) {
                                    val width = contentView.getWidth()
                                    val layoutParams = ivBg.layoutParams
                                    layoutParams.width = width
                                    ivBg.layoutParams = layoutParams
                                    ivBg.setImageBitmap(bitmap)
                                }

                                // On failure it falls back to the same shape drawable used when no
                                // background path is given.
                                override fun onLoadFailed(e: Throwable?) {
                                    contentView.setBackgroundResource(R.drawable.shape_topic)
                                }
                            })
                        }
                    }
                    contentView.setOnClickListener {
                        TopicDetailsActivity.start(requireContext(), topicBean)
                    }
                    llTopicContainer.addView(headerView);
                }

            }
        })
    }

    /**
     * Created once in initView and reused, so the isAdded checks below stop the dialog from being
     * shown twice.
     */
    lateinit var firstChargeDialog: FirstChargeDialog
    override fun initView(rootView: View?) {
        firstChargeDialog = FirstChargeDialog()
        // Without arguments the defaults stay in place: empty type, position 0, empty list and
        // fake 0.
        arguments?.let {
            type = it.getString("type") ?: ""
            position = it.getInt("position")
            momentList = it.getParcelableArrayList("momentList")!!
            fake = it.getInt("fake1")
        }
        applyFake(fake)
        if (type == TYPE_FOLLOW) {
            llHeader.visibility = View.GONE
        }
        super.initView(rootView)
        recycler_view.layoutManager = layoutManager()
        // The adapter starts with the list from the arguments, so it is shown before any fetch
        // returns.
        momentAdapter().setNewData(momentList)
        recycler_view.adapter = momentAdapter()
        // A shielded moment is removed locally and posted on the shieldMomentModel channel so
        // other observers can react to it.
        viewModel.shieldMomentLiveData().observe(this, Observer<MomentModel> { model ->
            momentList.remove(model)
            MyLiveData.get().with("shieldMomentModel", MomentModel::class.java).value = model
            momentAdapter().notifyDataSetChanged()
        })

        // Under the same charge-flag condition as the paging callback, this shows the dialog, then
        // always calls finishLoadMore on the refresh layout.
        refresh_layout.setOnLoadMoreListener(OnLoadMoreListener {
            if (ConstantCacha.isXBCharge && !ConstantCacha.isReCharge){
                if (!firstChargeDialog.isAdded){
                    firstChargeDialog.show(requireFragmentManager())
                }
            }
            refresh_layout.finishLoadMore()
        })

        // The lambda receives a page index, and page 0 is the first page.
        smartRefreshHelper = SmartRefreshHelper(momentAdapter(), recycler_view, refresh_layout, emptyView, 5, 0, true) { page ->
            if (ConstantCacha.isXBCharge && !ConstantCacha.isReCharge) {
                if (!firstChargeDialog.isAdded) {
                    firstChargeDialog.show(requireFragmentManager())
                }
                smartRefreshHelper.onFetchDataError()
                refresh_layout.setEnableLoadMore(true)
                refresh_layout.finishRefresh()
            } else {
                viewModel.loadMomentList(page, type)
            }
            // Example: with type "hot", page 0 loads moments and topics, while page 1 loads
            // moments only; a follow feed never loads topics.
            if (type != TYPE_FOLLOW) {
                if (page == 0) {
                    viewModel.loadTopics()
                }
            }
        }

        // The position comes from the arguments and indexes into the preloaded list.
        recycler_view.scrollToPosition(position)

        // Opens topic details with a locally built TopicBean that has the fixed id
        // TopicBean.topID, not one from a loaded topic.
        ivTopIcon.setOnClickListener {
            var topicBean = TopicBean()
            topicBean.content = "精选"
            topicBean.id = TopicBean.topID
            TopicDetailsActivity.start(requireContext(), topicBean)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun initData(argments: Bundle?) {
    }

    override fun setViewData(savedInstanceState: Bundle?) {
    }


}
