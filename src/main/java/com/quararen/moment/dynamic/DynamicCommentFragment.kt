/*
 * Shows the comment section for one moment as a fragment: a paged list of top-level comments, each
 * followed by its replies and an expand/collapse row, plus an input bar with an emoji panel.
 * Everything shown lives in one flat `items` list. The list's entry classes choose the row
 * delegate: String for the moment header, Int for the count header, CommentBean, ReplyBean and
 * CommentType. ViewModel LiveData observers change `items` and notify the adapter by position.
 * Click handlers record positions (`replyPosition`, `loadMorePosition`) that the later observers
 * read, so a position must stay valid until its response arrives.
 */
package com.quararen.moment.dynamic

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.effective.android.panel.PanelSwitchHelper
import com.effective.android.panel.interfaces.PanelHeightMeasurer
import com.effective.android.panel.view.panel.PanelView
import com.quararen.frame.mvvm.architecture.ReposityManager
import com.quararen.logger.LogUtil
import com.quararen.moment.R
import com.quararen.moment.dynamic.adapter.CommentCountAdapter
import com.quararen.moment.dynamic.adapter.LoadMoreAdapter
import com.quararen.moment.dynamic.adapter.MomentCommentAdapter
import com.quararen.moment.dynamic.adapter.ParentCommentAdapter
import com.quararen.moment.dynamic.adapter.ReplayCommentAdapter
import com.quararen.prouter.PRouter
import com.quararen.toast.ToastUtil
import com.quararen.ut.SoftInputUtil
import com.galmeto.base.BaseFragment
import com.galmeto.base.bean.AbsComment
import com.galmeto.base.bean.CommentBean
import com.galmeto.base.bean.CommentType
import com.galmeto.base.bean.DeleteBean
import com.galmeto.base.bean.MomentModel
import com.galmeto.base.bean.ReplyBean
import com.galmeto.base.dialog.CommonTipDialog
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.helper.OutGiftAniHelper
import com.galmeto.base.service.moment.MomentReposity
import com.galmeto.base.utils.DarkModeManager
import com.galmeto.base.utils.ScreenUtils
import com.galmeto.emoji.EmotionAdapter
import com.scwang.smartrefresh.layout.api.RefreshLayout
import kotlinx.android.synthetic.main.dialog_dynamic_comment.*
import me.drakeet.multitype.MultiTypeAdapter

/**
 * Configuration must be in place before initView runs. `isShowHeaderValue` decides whether the
 * moment and count header rows are registered and inserted. `authid` and `type` come from the
 * arguments. `countListener` and `closeListener` report events to the host.
 */
class DynamicCommentFragment : BaseFragment<DynamicVm>() {
    /**
     * Lateinit: assigned only in initData. Reading it in initView or applyTheme before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var authid : String
    /**
     * Compared against "2" to choose night resources and the dark send button. It is also passed
     * to the row delegates and to the comment list and add-comment requests.
     */
    private lateinit var type : String

    companion object {
        /**
         * Arguments go in a Bundle so they are still there when the fragment is recreated.
         * initData reads them back.
         */
        fun newInstance(authid: String,type: String): DynamicCommentFragment {
            val args = Bundle()
            args.putString("authid", authid)
            args.putString("type", type)
            val fragment = DynamicCommentFragment()
            fragment.arguments = args
            return fragment
        }
    }

    val logTag = "DynamicCommentFragment"

    // 评论列表数据
    lateinit var items: MutableList<Any>
    // 评论区Adapter
    var adapter: MultiTypeAdapter? = null
    // 是否展示动态
    var isShowHeaderValue = false
    // 展示可以调起键盘的面板
    private lateinit var mHelper: PanelSwitchHelper
    // 展示加载中的动画
    lateinit var animation: Animation
    // 竖向线性LayoutManager
    private var layoutManager: LinearLayoutManager? = null
    // 当前评论条数
    var commentCount = 0
    // 当前评论条数回调
    var countListener: ((Int, Int) -> Unit)? = null
    // 目前评论的位置
    var replyPosition = 0
    // 目前点击展开更多的位置
    var loadMorePosition = 0
    // 是否正在回复
    var isReplying = false
    // 关闭回调
    var closeListener: (() -> Unit)? = null

    // 表情面板展开与否
    var isPanelShown = false
    // 是否是第一次弹出键盘
    private var isFirstFocus = true

    /**
     * Next comment page to request. The first load asks for "1" directly, and this field only goes
     * up after a full page. So after 20 comments arrive it becomes 2, and load-more requests page
     * 2.
     */
    var page: Int = 1
    /**
     * The same size is the threshold for comment pages and reply pages. A response shorter than
     * this is treated as the last page.
     */
    var pageSize = 20   //每页的记录数目

    override fun observeLiveData() {
        // Receives a page of top-level comments and appends it to `items`. It stops the loading
        // spinner, records the server's total and chooses the pagination state. Each comment is
        // flattened into its own row. A comment with replies also gets a CommentType(0, reply_num)
        // row after it, which becomes the expand button.
        viewModel.commentListData.observe(this,
            Observer {
                ivLoading.clearAnimation()
                ivLoading.visibility = View.GONE

                commentCount = it.comment_num

                updateEmptyState()

                // A short page ends paging and leaves `page` unchanged. A full page advances
                // `page` so the next load-more asks for the following one.
                if (it.list.size < pageSize) {
                    refreshLayout.finishLoadMoreWithNoMoreData()
                } else {
                    page++
                    refreshLayout.finishLoadMore()
                }

                // 将评论回来的数据填入items里
                for (data in it.list) {
                    items.add(data)
                    // reply_num arrives as a String. It is parsed here and must hold an integer,
                    // or parseInt throws.
                    if (Integer.parseInt(data.reply_num) > 0) {
                        // 插入展开更多回复item
                        items.add(CommentType(0, Integer.parseInt(data.reply_num)))
                    }
                }

                if (isShowHeaderValue) {
                    // 展示动态时隐藏标题
                    rlTitle.visibility = View.GONE
                    // In header mode, items[0] is the moment placeholder. The count header must
                    // sit at index 1, before the first comment. It is inserted only if index 1 is
                    // not already an Int, so later pages, which append at the end, do not insert
                    // it again. Example: the first page gives [header, C1, C2…] and becomes
                    // [header, count, C1, C2…].
                    if (items.size >= 2) {
                        if (items[1] !is Int) {
                            // 插入评论总数header
                            items.add(1, it.comment_num)
                        }
                    } else {
                        if (items.size == 1) {
                            // 插入评论总数header
                            items.add(1, it.comment_num)
                        }
                    }
                }else{
                    tvCount.text = "$commentCount" + "条评论"
                }

                adapter!!.notifyDataSetChanged()
            })
        // Inserts the user's new top-level comment at the top of the comment rows. With no header
        // rows (empty list, or first item a CommentBean) that is index 0. Otherwise it is index 2,
        // below the moment at 0 and the count at 1, or 1 while the first page (and with it the
        // count) has not arrived. The total comes from the server's comment_num, not a local
        // increment.
        viewModel.addCommentData.observe(this, Observer {
            // 将评论回来的数据插入
            if (items.size == 0) {
                items.add(0, it)
                adapter!!.notifyItemRangeInserted(0, 1)
                rcvComment.smoothScrollToPosition(0)
            } else {
                if (items[0] is CommentBean) {
                    items.add(0, it)
                    adapter!!.notifyItemRangeInserted(0, 1)
                    rcvComment.smoothScrollToPosition(0)
                } else {
                    val at = minOf(2, items.size)
                    items.add(at, it)
                    adapter!!.notifyItemRangeInserted(at, 1)
                    rcvComment.smoothScrollToPosition(1)
                }
            }
            commentCount = Integer.parseInt(it.comment_num)
            countListener?.invoke(it.addHeat,commentCount)

            updateEmptyState()

            if (!isShowHeaderValue) {
                tvCount.text = it.comment_num + " 条评论"
            } else {
                // 更新评论总数header
                if (items[1] is Int) {
                    items[1] = Integer.parseInt(it.comment_num)
                }
                val viewHolder =
                    rcvComment.findViewHolderForAdapterPosition(1)
                if (null != viewHolder) {
                    if (viewHolder is CommentCountAdapter.ViewHolder) {
                        viewHolder.countText.text = "共" + it.comment_num + " 条评论"
                    }
                }
                // Adds the returned heat increment to the moment's heat_num, which is stored as a
                // String. Example: heat_num "10" with addHeat 3 becomes "13". The text view at
                // adapterLazy position 0 is updated without rebinding. This assumes adapterLazy
                // holds the moment at index 0.
                val tvHot =
                    adapterLazy.getViewByPosition(0, R.id.tvHotValue) as TextView
                val moment = adapterLazy.getItem(0)!!
                moment.heat_num = ((Integer.parseInt(moment.heat_num)+it.addHeat).toString())
                tvHot.text = moment.heat_num
            }
        })
        // Places the new reply directly below the row the user chose to answer, recorded in
        // replyPosition. Example: replying to the row at 5 inserts the reply at 6. The count and
        // heat are then refreshed the same way as for a new comment.
        viewModel.addReplyData.observe(this, Observer {
            // 将回复回来的数据插入
            items.add(replyPosition + 1, it)
            adapter!!.notifyItemRangeInserted(replyPosition + 1, 1)
            commentCount = Integer.parseInt(it.comment_num)
            countListener?.invoke(it.addHeat,commentCount)

            updateEmptyState()

            if (!isShowHeaderValue) {
                tvCount.text = it.comment_num + " 条评论"
            } else {
                // 更新评论总数header
                if (items[1] is Int) {
                    items[1] = Integer.parseInt(it.comment_num)
                }
                val viewHolder =
                    rcvComment.findViewHolderForAdapterPosition(1)
                if (null != viewHolder) {
                    if (viewHolder is CommentCountAdapter.ViewHolder) {
                        viewHolder.countText.text = "共" + it.comment_num + " 条评论"
                    }
                }

                val tvHot =
                    adapterLazy.getViewByPosition(0, R.id.tvHotValue) as TextView
                val moment = adapterLazy.getItem(0)!!
                moment.heat_num = ((Integer.parseInt(moment.heat_num)+it.addHeat).toString())
                tvHot.text = moment.heat_num
            }

        })
        // Shows a tip dialog with the message from the ViewModel. Its positive button opens the
        // VIP route through the router.
        viewModel.vipTipData.observe(this, Observer {
            CommonTipDialog.newInstance("", it, true, "成为会员")
                .setDefaultListener(object : BaseDialogFragment.BaseDialogListener {
                    override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {
                        val postcard = ARouter.getInstance().build("/userCenter/VipNobleActivity")
                        PRouter.navigation(activity, postcard)
                    }
                })
                .show(childFragmentManager)
        })
        // Handles a page of replies for the comment that owns the CommentType row at
        // loadMorePosition. The scan upward finds the parent comment and sets endIndex to the
        // first reply row below it. Any fetched reply already shown between endIndex and
        // loadMorePosition is dropped by id, so replies added locally are not duplicated. The rest
        // go in just above the CommentType row, which moves down by temp.size.
        viewModel.replyListData.observe(this, Observer {
            val temp = ArrayList<ReplyBean>()
            temp.addAll(it)

            // 向上查找
            var endIndex = 0
            if (loadMorePosition >= 0) {
                for (i in loadMorePosition downTo 0) {
                    if (items[i] is CommentBean) {
                        endIndex = i + 1
                        break
                    }
                }
            }

            // 去掉已展示的回复
            if (loadMorePosition != endIndex) {
                val iterator = temp.iterator()
                while (iterator.hasNext()) {
                    val item = iterator.next()
                    for (i in loadMorePosition downTo endIndex) {
                        if (items[i] is ReplyBean) {
                            if ((items[i] as ReplyBean).id.equals(item.id)) {
                                iterator.remove()
                            }
                        }
                        if (i == endIndex) {
                            break
                        }
                    }
                }
            }

            items.addAll(loadMorePosition, temp)
            // Example: parent at 3, CommentType at 4, 20 replies fetched. The replies fill 4..23
            // and the CommentType moves to 24. A full page sets type 1 (more can be loaded). A
            // short page sets type 2 (all shown, offer to collapse). The fetched page decides,
            // not what is left of it after dropping replies already shown.
            val loadMoreType = items[loadMorePosition + temp.size] as CommentType
            if (it.size < pageSize) {
                loadMoreType.type = 2
            } else {
                loadMoreType.type = 1
            }
            adapter!!.notifyItemRangeInserted(loadMorePosition, temp.size)

            // Only the visible holder is updated here; the expand row itself is not notified. The
            // row's text and icon state are set to match the new type.
            val viewHolder =
                rcvComment.findViewHolderForAdapterPosition(loadMorePosition + temp.size)
            if (null != viewHolder) {
                if (viewHolder is LoadMoreAdapter.ViewHolder) {
                    val targetText = viewHolder.expandText
                    val targetIcon = viewHolder.expandIcon
                    if (loadMoreType.type == 1) {
                        targetText.text = "展开更多回复"
                        targetIcon.isSelected = false
                    } else {
                        targetText.text = "收起"
                        targetIcon.isSelected = true
                    }
                }
            }
        })

        // Marks the header moment as followed in adapterLazy's data. It sets the flag only and
        // does not refresh the view.
        viewModel.followData.observe(this, Observer {
            (adapterLazy.data[0] as MomentModel).isfollow=true
        })
        // After the moment itself is deleted, the hosting activity is closed, because there is
        // nothing left to comment on.
        viewModel.deleteMomentData.observe(this, Observer {
            ToastUtil.show(context, "删除成功")
            requireActivity().finish()
        })
    }

    override fun setViewData(savedInstanceState: Bundle?) {
    }

    /**
     * Missing arguments fall back to authid "0" and type "1".
     */
    override fun initData(argments: Bundle?) {
        arguments?.let {
            authid = it.getString("authid", "0")
            type = it.getString("type", "1")
        }
    }

    override fun requestLayoutId(): Int {
        return R.layout.dialog_dynamic_comment
    }

    /**
     * Created on first use and handed to the moment delegate and to createMomentAdapter. It is
     * separate from `layoutManager`, which drives rcvComment.
     */
    private val layoutManagerLazy by lazy {
        LinearLayoutManager(requireContext())
    }

    /**
     * The String placeholder put at items[0] in header mode. Its class (String) is what routes
     * that row to the moment delegate; its text is not used by this fragment.
     */
    var headerText = "0"

    /**
     * The order matters. The theme and spinner need views that already exist. The panel helper
     * must be built before any focus or reply handler calls mHelper. The delegates are registered
     * before `items` is attached and the first page is requested.
     */
    override fun initView(rootView: View?) {

        applyTheme()

        startLoadingAnimation()

        // 初始化PanelSwitchHelper
        initPanelSwitch()

        // 初始化展开更多item
        val loadMoreHolder = LoadMoreAdapter()
        // 初始化通用一级评论
        val commentHolder =
            ParentCommentAdapter()
        commentHolder.setType(type)
        // 初始化通用二级评论
        val replyHolder =
            ReplayCommentAdapter()
        replyHolder.setType(type)
        items = ArrayList()
        adapter = MultiTypeAdapter()
        if (isShowHeaderValue) {
            // 注册头部动态item
            val momentHolder =
                MomentCommentAdapter()
            // 注册头部评论总数item
            val commentHeader =
                CommentCountAdapter()
            // The moment delegate shares the lazily built adapterLazy, layout manager and gift
            // helper. The observers then read and update the same moment instance through
            // adapterLazy.
            momentHolder.layoutManager = layoutManagerLazy
            momentHolder.giftAniHelper = giftHelper
            momentHolder.adapterMM = adapterLazy
            adapter!!.register(String::class.java, momentHolder)
            // Int is registered by its boxed class, because list entries are stored as objects.
            // The comment-count Int then matches this delegate.
            adapter!!.register(Int::class.javaObjectType, commentHeader)
            // 插入headerText Item
            items.add(0, headerText)
        }
        adapter!!.register(CommentBean::class.java, commentHolder)
        adapter!!.register(ReplyBean::class.java, replyHolder)
        adapter!!.register(CommentType::class.java, loadMoreHolder)
        adapter!!.items = items
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        rcvComment.adapter = adapter
        rcvComment.layoutManager = layoutManager
        // 加载第一页评论
        viewModel.getCommentList(authid,"1",type)

        // 评论的点击事件
        commentHolder.setOnClickReply(object : ParentCommentAdapter.OnClickReply {
            // Recording the position and putting "@" in the hint is how a reply is marked. The
            // send handler checks the hint for "@" and reads items[replyPosition] to find the
            // target.
            override fun onReply(i: Int) {
                LogUtil.d("发表回复")
                replyPosition = i
                // 回复评论
                val item = items[i] as CommentBean
                etInput.hint = "回复@" + item.nickname + ":"
                resetPanelSwitch()
            }

            override fun onLongClickListener(i: Int) {
                val commentMoreDialog =
                    CommentMoreDialog.newInstance(items[i] as AbsComment)
                commentMoreDialog.setCallback(object : CommentMoreDialog.Callback {
                    override fun onDelete(absComment: AbsComment) {
                        ReposityManager.getInstance()
                            .getReposity(MomentReposity::class.java)
                            .delcomment(absComment.id)
                            .subscribe({ response -> onCommentDeleted(i, response) },
                                { t -> onDeleteFailed(t) })
                    }

                    // Removes the deleted comment and then every row under it up to the next
                    // CommentBean: its replies and its CommentType row. Each removal is at the
                    // same index, because the later rows shift up. Example: [.., C at 3, R, R, T,
                    // C2] removes 4 rows in total and notifies the range (3, 4).
                    private fun onCommentDeleted(position: Int, response: DeleteBean) {
                        items.removeAt(position)

                        // 同时移除该评论下的回复
                        val endIndex = items.size - 1
                        var deleteSize = 0
                        if (position <= endIndex) {
                            for (index in position..endIndex) {
                                if (items[position] is CommentBean) {
                                    break
                                }
                                items.removeAt(position)
                                deleteSize++
                            }
                        }

                        // The total is taken from the server response. countListener is then given
                        // 0 heat, since a deletion adds none.
                        commentCount = Integer.parseInt(response.comment_num)
                        adapter!!.notifyItemRangeRemoved(position, 1 + deleteSize)

                        if (!isShowHeaderValue) {
                            tvCount.text = commentCount.toString() + " 条评论"
                        } else {
                            items[1] = commentCount
                            val viewHolder =
                                rcvComment.findViewHolderForAdapterPosition(1)
                            if (null != viewHolder) {
                                if (viewHolder is CommentCountAdapter.ViewHolder) {
                                    viewHolder.countText.text =
                                        "共" + commentCount + " 条评论"
                                }
                            }
                        }

                        countListener?.invoke(0,commentCount)

                        updateEmptyState()

                        ToastUtil.show(context, "删除成功")
                    }

                    private fun onDeleteFailed(t: Throwable) {
                        ToastUtil.show(context, t.message)
                    }
                })
                commentMoreDialog.show(childFragmentManager)
            }
        })

        refreshLayout.finishRefresh()
        refreshLayout.setEnableRefresh(false)
        refreshLayout.setEnableLoadMore(true)
        // 加载更多
        refreshLayout.setOnLoadMoreListener { it: RefreshLayout ->
            LogUtil.d("setOnLoadMoreListener")
            // Requests the current `page`. The comment list observer advances it only after a full
            // page, so a short page is never requested again with a higher number.
            viewModel.getCommentList(authid,page.toString(),type)
        }

        // 回复的点击事件
        replyHolder.setOnClickReply(object : ReplayCommentAdapter.OnClickReply {
            override fun onReply(i: Int) {
                LogUtil.d("发表回复")
                replyPosition = i
                // 回复回复
                val item = items[i] as ReplyBean
                etInput.hint = "回复@" + item.nickname + ":"
                resetPanelSwitch()
            }

            override fun onLongClickListener(i: Int) {
                val commentMoreDialog =
                    CommentMoreDialog.newInstance(items[i] as AbsComment)
                commentMoreDialog.setCallback(object : CommentMoreDialog.Callback {
                    override fun onDelete(absComment: AbsComment) {
                        ReposityManager.getInstance()
                            .getReposity(MomentReposity::class.java)
                            .delcomment(absComment.id)
                            .subscribe({ response -> onCommentDeleted(i , response) },
                                { t -> onDeleteFailed(t) })
                    }

                    // A reply deletion removes only its own row. The expand row and its replyCount
                    // are left as they are. The total is taken from the server response.
                    private fun onCommentDeleted(position: Int, response: DeleteBean) {
                        items.removeAt(position)
                        adapter!!.notifyItemRangeRemoved(position , 1)
                        commentCount = Integer.parseInt(response.comment_num)

                        if (!isShowHeaderValue) {
                            tvCount.text = commentCount.toString() + " 条评论"
                        } else {
                            items[1] = commentCount
                            val viewHolder =
                                rcvComment.findViewHolderForAdapterPosition(1)
                            if (null != viewHolder) {
                                if (viewHolder is CommentCountAdapter.ViewHolder) {
                                    viewHolder.countText.text =
                                        "共" + commentCount + " 条评论"
                                }
                            }
                        }

                        countListener?.invoke(0,commentCount)

                        updateEmptyState()

                        ToastUtil.show(context, "删除成功")
                    }

                    private fun onDeleteFailed(t: Throwable) {
                        ToastUtil.show(context, t.message)
                    }
                })
                commentMoreDialog.show(childFragmentManager)
            }
        })

        // 展开更多回复或者收起评论事件
        loadMoreHolder.loadMoreListener = object : LoadMoreAdapter.OnLoadMore {
            // Walks upward from the expand row to the nearest CommentBean and requests reply page
            // 1 for it. If no comment is found, endIndex stays 0, and the request is made only
            // when items[0] happens to be a comment.
            override fun onExpandReplies(position: Int) {
                loadMorePosition = position
                // 向上查找对应的一级评论
                var endIndex = 0
                if (position >= 0) {
                    run loop@{
                        for (i in position downTo 0) {
                            if (items[i] is CommentBean) {
                                endIndex = i
                                return@loop
                            }
                        }
                    }
                }
                if (items[endIndex] is CommentBean) {
                    val item = items[endIndex] as CommentBean
                    viewModel.getReplyList(item.id, "1")
                }
            }

            // targetCount counts the rows from the expand row up to and including the parent. The
            // next page is then targetCount / pageSize + 1. Example: parent at 3, 20 replies,
            // expand row at 24 gives targetCount 22, 22 / 20 = 1, so page 2 is requested. Fewer
            // than pageSize rows means nothing is requested.
            override fun onExpandMore(position: Int) {
                loadMorePosition = position
                // 向上查找对应的一级评论
                var endIndex = 0
                var targetCount = 0
                if (position >= 0) {
                    run loop@{
                        for (i in position downTo 0) {
                            ++targetCount
                            if (items[i] is CommentBean) {
                                endIndex = i
                                return@loop
                            }
                        }
                    }
                }
                if (targetCount >= pageSize) {
                    var nextPage: Int = targetCount / pageSize
                    LogUtil.d("cpi---> $nextPage")
                    val item = items[endIndex] as CommentBean
                    viewModel.getReplyList(item.id, (++nextPage).toString())
                }
            }

            // size counts the rows from the expand row up to the parent. Subtracting 2 (the parent
            // and the expand row) gives the number of reply rows shown. Those rows, from endIndex
            // (parent + 1) to position - 1, are then removed. Example: parent at 3, expand row at
            // 24 gives size 20; rows 4..23 are removed and the expand row moves to 4.
            override fun onCollapse(position: Int) {
                // 寻找对应的一级评论
                var endIndex = 0
                var size = 0
                if (position >= 0) {
                    run loop@{
                        for (i in position downTo 0) {
                            ++size
                            if (items[i] is CommentBean) {
                                endIndex = i + 1
                                size -= 2
                                return@loop
                            }
                        }
                    }
                }

                LogUtil.d("点击收起 $endIndex --- $position")

                // 移除已展开的回复
                if (endIndex <= position - 1) {
                    for (i in endIndex..position - 1) {
                        items.removeAt(endIndex)
                    }
                }

                // 找到类型并更新状态
                val clickLoadMore = items[endIndex] as CommentType
                // Type 0 puts the row back in its initial "expand" state. The removed-reply count
                // becomes its replyCount, which the visible holder then shows in its label.
                clickLoadMore.type = 0
                adapter!!.notifyItemRangeRemoved(endIndex, position - endIndex)

                val viewHolder =
                    rcvComment.findViewHolderForAdapterPosition(endIndex)
                if (null != viewHolder) {
                    if (viewHolder is LoadMoreAdapter.ViewHolder) {
                        val targetText = viewHolder.expandText
                        val targetIcon = viewHolder.expandIcon
                        val type = items[endIndex]
                        if (type is CommentType) {
                            type.replyCount = size;
                            targetText.text = "展开" + type.replyCount + "条更多回复"
                            targetIcon.isSelected = false
                        }
                    }
                }

            }

        }

        llSend.setOnClickListener {
            // 点击发送
            val content = etInput.text.toString()
            if (TextUtils.isEmpty(content)) {
                ToastUtil.show(context, "请输入评论内容")
            } else {
                // The "@" in the hint marks reply mode, set by onReply. Whether the target is a
                // comment or a reply, its id is sent to replyComment. With no "@", a new top-level
                // comment is posted for authid and type.
                if (etInput.hint.contains("@")) {
                    val target = items[replyPosition]
                    if (target is CommentBean) {
                        // 回复的评论
                        // 回复评论
                        viewModel.replyComment(target.id, content)
                    } else if (target is ReplyBean) {
                        // 回复的回复
                        // 回复评论
                        viewModel.replyComment(target.id, content)
                    }
                } else {
                    //发表评论
                    viewModel.addComment(authid, content,type)
                }
                // Resetting the hint removes the "@", so the next send is a top-level comment
                // unless a reply target is picked again.
                SoftInputUtil.hideSoftInput(etInput)
                isReplying = false
                etInput.hint = "有爱评论，说点有趣的~"
                etInput.setText("")
            }
        }

        ivClose.setOnClickListener {
            closeListener?.invoke()
        }

        // isFirstFocus keeps this block to the first time the input gains focus. Later focus
        // changes do nothing here.
        etInput.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus && isFirstFocus) {
                mHelper.toPanelState(R.id.ivFaceEmoji)
                isFirstFocus = false
            }
        }

        // Picks the idle send button background. Dark mode, or type "2", uses the night drawable.
        // The same choice is made again in onTextChanged when the input is cleared.
        if (!DarkModeManager.isDarkMode()){
            if(!type.equals("2")){
                btnSend.setBackgroundResource(R.drawable.moments_comment_btn_out)
            }else{
                btnSend.setBackgroundResource(R.drawable.dark_moments_comment_btn_out_n)
            }
        }else{
            btnSend.setBackgroundResource(R.drawable.dark_moments_comment_btn_out_n)
        }

        // 监听edittext 输入内容改变btn UI
        etInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Any text switches to the active drawable. An empty input goes back to the idle
                // background chosen by theme and type.
                if (s!!.length > 0) {
                    btnSend.setBackgroundResource(R.drawable.moments_comment_btn_out_a)
                } else {
                    if(!DarkModeManager.isDarkMode()){
                        if(!type.equals("2")){
                            btnSend.setBackgroundResource(R.drawable.moments_comment_btn_out)
                        }else{
                            btnSend.setBackgroundResource(R.drawable.dark_moments_comment_btn_out_n)
                        }
                    }else{
                        btnSend.setBackgroundResource(R.drawable.dark_moments_comment_btn_out_n)
                    }
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }

        })

        rcvComment.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Starting a drag cancels input. The keyboard is hidden in a post to the input's
                // queue, and the hint and text are reset, which also drops any pending reply
                // target. isReplying is cleared if set; otherwise isPanelShown is cleared.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    LogUtil.d("onScrollStateChanged-->1")
                    if (isReplying) {
                        isReplying = false
                    } else {
                        isPanelShown = false
                    }
                    etInput.post { hideInput() }
                    etInput.hint = "有爱评论，说点有趣的~"
                    etInput.setText("")
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {

            }

            private fun hideInput() {
                SoftInputUtil.hideSoftInput(etInput)
            }
        })
    }

    // 初始化PanelSwitchHelper
    private fun initPanelSwitch() {
        mHelper = PanelSwitchHelper.Builder(this)
            .addEditTextFocusChangeListener() { code ->

            }
            .addViewClickListener { }
            .addPanelChangeListener {
                onKeyboard {
                    ivFaceEmoji.setImageResource(R.drawable.ic_face_input)
                }
                onNone {
                    ivFaceEmoji.setImageResource(R.drawable.ic_face_input)
                }
                // 点击表情面板切换图标
                onPanel { panelView ->
                    ivFaceEmoji.setImageResource(R.drawable.chat_btn_expression_keyboard_n)
                }
                onPanelSizeChange { panelView, isVisible, status, oldHeight, panelViewHeight, postHeight ->
                    if (panelView is PanelView) {
                        if (panelView.id == R.id.panel_emotion) {
                            val lp = emotion.layoutParams as LinearLayout.LayoutParams
                            lp.height = postHeight
                            emotion.layoutParams = lp
                            emotion.bindEditText(childFragmentManager, etInput)
                        }
                    }

                }


            }.addPanelHeightMeasurer(object : PanelHeightMeasurer {
                // The measurer's three overrides return false, a height of 220dp converted to
                // pixels for mContext, and the emoji button's id.
                override fun synchronizeKeyboardHeight(): Boolean {
                    return false
                }

                override fun getTargetPanelDefaultHeight(): Int {

                    return ScreenUtils.dip2px(mContext,220f)
                }

                override fun getPanelTriggerId(): Int {
                    return R.id.ivFaceEmoji
                }

            })
            .logTrack(false)
            .build()
        // The built helper is handed to the comment list as well.
        rcvComment.setPanelSwitchHelper(mHelper)
    }

    // 滚动到底部
    private fun scrollToBottomPost() {
        // Posting runs the scroll after the pending layout, so itemCount - 1 refers to the last
        // row. If layoutManager is still null, the call does nothing.
        rcvComment.post {
            layoutManager?.scrollToPosition(adapter!!.itemCount - 1)
        }
    }

    fun resetPanelSwitch() {
        mHelper.resetState()
    }

    /**
     * Leaving the screen clears the reply flag and hides the keyboard before the base class
     * pauses.
     */
    override fun onPause() {
        isReplying = false
        SoftInputUtil.hideActivitySoftInput(activity)
        super.onPause()
    }

    override fun onDestroyView() {
        // isDarkStyle is accessed on the EmotionAdapter class, not an instance. applyTheme may
        // have set it to true, so it is reset here and not left on for later emoji panels.
        EmotionAdapter.isDarkStyle = false
        super.onDestroyView()
    }

    /**
     * Only applies without the header. In header mode the list always holds the moment row, so it
     * stays visible even with zero comments.
     */
    fun updateEmptyState() {
        if (!isShowHeaderValue) {
            if (commentCount == 0) {
                // 设置为空状态
                llEmpty.visibility = View.VISIBLE
                rcvComment.visibility = View.GONE
            } else {
                // 设置为不为空状态
                llEmpty.visibility = View.GONE
                rcvComment.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Night resources are used when type is "2" or the app is in dark mode. Only the night branch
     * sets the emoji panel's dark flag; the day branch leaves it unchanged.
     */
    fun applyTheme(){

        if (type.equals("2") || DarkModeManager.isDarkMode()){
            EmotionAdapter.isDarkStyle = true
            rlTitle.setBackgroundResource(R.drawable.rect_white_top_15_night)
            tvCount.setTextColor(requireContext().resources.getColor(R.color.color_comment_text_normal_night))
            ivClose.setImageResource(R.drawable.moments_comment_btn_close_night)
            refreshLayout.setBackgroundResource(R.color.color_comment_back_normal_night)
            llEmpty.setBackgroundResource(R.color.color_comment_back_normal_night)
            rcvComment.setBackgroundResource(R.color.color_comment_back_normal_night)
            header.setBackgroundResource(R.color.color_comment_back_normal_night)
            footer.setBackgroundResource(R.color.color_comment_back_normal_night)
            llInputMsg.setBackgroundResource(R.color.color_back_normal_night)
            llInput.setBackgroundResource(R.drawable.rect_white_round_20_night)
        }else{
            rlTitle.setBackgroundResource(R.drawable.rect_white_top_15)
            tvCount.setTextColor(requireContext().resources.getColor(R.color.color_comment_text_normal))
            ivClose.setImageResource(R.drawable.moments_comment_btn_close)
            refreshLayout.setBackgroundResource(R.color.color_comment_back_normal)
            llEmpty.setBackgroundResource(R.color.color_comment_back_normal)
            rcvComment.setBackgroundResource(R.color.color_comment_back_normal)
            header.setBackgroundResource(R.color.color_comment_back_normal)
            footer.setBackgroundResource(R.color.color_comment_back_normal)
            llInputMsg.setBackgroundResource(R.color.color_back_normal)
            llInput.setBackgroundResource(R.drawable.rect_white_round_20)

        }
    }

    /**
     * Spins around the view's centre, one full turn every 400 ms, at constant speed and with no
     * end. The comment list observer stops it when the first page arrives.
     */
    fun startLoadingAnimation() {
        // 展示加载中动画
        animation = RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        animation.duration = 400
        animation.interpolator = LinearInterpolator()
        animation.repeatCount = Animation.INFINITE
        ivLoading.startAnimation(animation)
    }

    /**
     * Built on first access with the shared layout manager, gift helper and child fragment
     * manager. The observers read data[0] / getItem(0) as the header MomentModel, so it must hold
     * that moment before any count, heat or follow update.
     */
    private val adapterLazy: BaseQuickAdapter<MomentModel, *> by lazy {
        createMomentAdapter(
            requireContext(),
            this,
            {},
            viewModel,
            layoutManagerLazy,
            childFragmentManager,
            giftHelper,
            true,
            0)
    }

    /**
     * Lazy because flRoot exists only once the view is inflated. It must first be used from
     * initView or later, never before the layout exists.
     */
    private val giftHelper by lazy {
        OutGiftAniHelper(flRoot)
    }
}
