/*
 * Shows a PK ranking list whose header holds "today" and "yesterday" tabs and a featured
 * viewer/anchor pair. initData creates the adapter. initView attaches the adapter, inflates the
 * header (which fills the header view fields) and requests the daily list. observeLiveData then
 * binds each result to the header and the list. A tab click restyles both tabs, stores the new
 * rank type and reloads. List scrolling is turned into a 0–1 progress value and passed to
 * scrollListener for the hosting screen.
 */
package com.talbevia.live.activity.ranklist

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talbevia.live.R
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.quararen.imageloader.ImageLoader
import com.galmeto.base.BaseFragment
import com.galmeto.base.bean.PKRankModel

class PKRankListFragment : BaseFragment<RankingListViewModel>(),View.OnClickListener {
    companion object{
        fun newInstance() : PKRankListFragment{
            return PKRankListFragment()
        }
    }

    /**
     * Created in initData and used in initView and observeLiveData, so initData has to run first
     * or the lateinit access throws.
     */
    lateinit var rankListAdapter : PKRankListAdapter
    private lateinit var tvToday : TextView
    private lateinit var tvYesterday : TextView
    private lateinit var tvViewerName : TextView
    private lateinit var tvViewerNum : TextView
    private lateinit var tvAnchorName : TextView
    private lateinit var tvAnchorNum : TextView
    private lateinit var ivViewerAvatar : ImageView
    private lateinit var ivAnchorAvatar : ImageView
    private lateinit var rlHeaderRoot : RelativeLayout

    val dailyRankType = "daily"
    val yesterdayRankType = "yesterday"
    /**
     * Holds the type string passed to loadRankList. It starts as daily and is changed only by the
     * tab clicks in onClick.
     */
    var currentRankType = dailyRankType
    val rankList = ArrayList<PKRankModel.ListBean>()

    //外部监听activity scroll滚动变化
    var scrollListener : ((Float) -> Unit)? = null

    override fun observeLiveData() {
        viewModel.pkRankLiveData.observe(this,{
            // A null result is ignored, so the header and list keep showing their previous data.
            it?.let { bean ->
                bindHeaderData(bean.data.castellanList)
                rankListAdapter.setNewData(bean.data.list)
            }
        })
    }

    override fun requestLayoutId() = R.layout.fragment_pk_rank_lsit

    override fun setViewData(savedInstanceState: Bundle?) {

    }

    override fun initData(argments: Bundle?) {
        rankListAdapter = PKRankListAdapter()
        // Load-more is turned off, so each response replaces the whole list in one go.
        rankListAdapter.setEnableLoadMore(false)
    }

    override fun initView(rootView: View?) {
        requireView().findViewById<RecyclerView>(R.id.recycler_view)?.layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recycler_view)?.adapter = rankListAdapter

        // inflateHeader assigns every lateinit header field, and bindHeaderData and onClick rely
        // on those fields. The header also becomes adapter position 0, which getScrollOffset
        // relies on.
        rankListAdapter.setHeaderView(inflateHeader())
        loadRankData()
        requireView().findViewById<RecyclerView>(R.id.recycler_view)?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                dispatchScrollProgress()
            }
        })

    }

    private fun inflateHeader(): View{
        // attachToRoot is false, so flContent only supplies layout params. The adapter itself adds
        // the view as its header.
        val view = LayoutInflater.from(context).inflate(R.layout.header_pk_rank_list, requireView().findViewById(R.id.flContent),false)
        tvToday = view.findViewById(R.id.tvToday)
        tvYesterday = view.findViewById(R.id.tvYesterday)
        tvViewerName = view.findViewById(R.id.tvViewerName)
        tvViewerNum = view.findViewById(R.id.tvViewerNum)
        tvAnchorName = view.findViewById(R.id.tvAnchorName)
        tvAnchorNum = view.findViewById(R.id.tvAnchorNum)
        ivViewerAvatar = view.findViewById(R.id.ivViewerAvatar)
        ivAnchorAvatar = view.findViewById(R.id.ivAnchorAvatar)
        rlHeaderRoot = view.findViewById(R.id.rlHeaderRoot)

        tvToday.setOnClickListener(this)
        tvYesterday.setOnClickListener(this)
        return view
    }

    private fun bindHeaderData(bean : PKRankModel.CastellanListBean){
        // An empty auid hides the whole featured block and returns before any avatar or name is
        // bound.
        if (TextUtils.isEmpty(bean.auid)){
            rlHeaderRoot.visibility = View.GONE
            return
        }
        rlHeaderRoot.visibility = View.VISIBLE
        ImageLoader.with(context)
            .url(bean.uid_avatar)
            .placeHolder(R.drawable.default_circle_small)
            .error(R.drawable.default_circle_small)
            .transformation(CircleCrop())
            .into(ivViewerAvatar)
        ImageLoader.with(context)
            .url(bean.auid_avatar)
            .placeHolder(R.drawable.default_circle_small)
            .error(R.drawable.default_circle_small)
            .transformation(CircleCrop())
            .into(ivAnchorAvatar)

        tvViewerName.text = bean.uid_nickname
        tvAnchorName.text = bean.auid_nickname
    }

    override fun onClick(v: View?) {
        // Compares view identity against the two tab TextViews. Clicks from other views fall
        // through and do nothing.
        if (v == tvToday){
            switchTabStyle(tvToday,tvYesterday)
            currentRankType = dailyRankType
            loadRankData()
        }else if (v == tvYesterday){
            switchTabStyle(tvYesterday,tvToday)
            currentRankType = yesterdayRankType
            loadRankData()
        }
    }

    /**
     * The clicked tab gets the white rounded background and dark text. The other tab gets
     * translucent white text on a transparent background.
     */
    fun switchTabStyle(clickView : TextView, view : TextView){
        clickView.setBackgroundResource(R.drawable.bg_btn_white_6radius)
        clickView.setTextColor(resources.getColor(R.color.color_414D92))
        view.setTextColor(resources.getColor(R.color.color_99FFFFFF))
        view.setBackgroundColor(resources.getColor(R.color.transparent))
    }

    // Progress is the scroll offset over 440px; anything above 0.8 snaps to 1
    fun dispatchScrollProgress(){
        // For example, an offset of 220 gives 0.5 and is passed on unchanged. An offset of 400
        // gives about 0.91 and snaps to 1.0.
        var progress = (getScrollOffset() / 440f).toDouble()
        if (progress > 0.8)
            progress = 1.0

        scrollListener?.invoke(progress.toFloat())
    }

    /**
     * Returns 0 when there is no view or no LinearLayoutManager.
     */
    fun getScrollOffset(): Int {
        val recyclerView = view?.findViewById<RecyclerView>(R.id.recycler_view) ?: return 0
        if (recyclerView.layoutManager == null || recyclerView.layoutManager !is LinearLayoutManager) {
            return 0
        }
        val layoutManager: LinearLayoutManager = recyclerView.layoutManager as LinearLayoutManager
        val position = layoutManager.findFirstVisibleItemPosition()
        val firstVisiableChildView: View = layoutManager.findViewByPosition(position)!!
        val itemHeight: Int = firstVisiableChildView.getHeight()

        // Once the header (position 0) has scrolled fully off, the first visible position is above
        // 0 and the full 440 is returned, so progress becomes 1. While the header is still first,
        // position is 0 and the result is minus its top: a header top of -120 gives 120.
        if(position > 0){
            return 440
        } else {
            return position * itemHeight - firstVisiableChildView.getTop()
        }

    }

    private fun loadRankData(){
        // Requests the list for whichever tab is selected. The result arrives through
        // pkRankLiveData.
        viewModel.loadRankList(currentRankType)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
