/*
 * Bottom-anchored dialog for linking a mic with the host: it loads the host avatar, fetches the
 * current link members for auid, and switches between three layouts. updateMembers fills the
 * members list to at least three slots. containsSelf then picks the member list when the viewer is
 * already linked, or the link request view otherwise. showWaitingForHost is a separate state that
 * the caller triggers. isLinked is written by containsSelf and read by the tvLink click, so the
 * status listener gets the linked state from the last member update.
 */
package com.galmeto.live.room.dialog

import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.ChangeBounds
import androidx.transition.TransitionManager
import com.quararen.frame.mvvm.architecture.ReposityManager
import com.quararen.imageloader.ImageLoader
import com.quararen.ut.ViewUtil
import com.galmeto.base.bean.LinkMicInfoBean
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.room.RoomReposity
import com.galmeto.live.R
import com.galmeto.live.room.adapter.LinkMicAdapter
import com.bumptech.glide.load.resource.bitmap.CircleCrop

/**
 * 连麦框
 */
class LinkMicroPhoneDialog(var headUrl: String, var auid : String ) : BaseDialogFragment() {
    /** The system recreates a shown dialog through this; init reads both values back from its arguments. */
    constructor() : this("", "")

    /**
     * One full turn about the view's own center every 1000 ms, repeated without end at constant
     * speed. It is started on imgWait in showWaitingForHost and cleared in onDestroyView.
     */
    private val rotateAnimation: RotateAnimation by lazy {
        RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f).apply {
            duration = 1000
            repeatCount = Animation.INFINITE
            interpolator = LinearInterpolator()
        }
    }
    /**
     * True when the current user's uid appeared in the last list passed to updateMembers; only
     * containsSelf writes it.
     */
    var isLinked = false
    /**
     * Backing list for the adapter; after resetMembers or updateMembers it always holds at least
     * three entries, padded with new LinkMicInfoBean objects.
     */
    var members = ArrayList<LinkMicInfoBean>()
    var onMemberClickListener: ((uuid: String) -> Unit)? = null
    var onLinkStatusListener: ((Boolean) -> Unit)? = null
    val mAdapter: LinkMicAdapter by lazy {
        val adapter = LinkMicAdapter(R.layout.litem_link_member)
        // A child click forwards the tapped row's uid to onMemberClickListener, and is skipped
        // when no listener is set or the uid is empty.
        adapter.setOnItemChildClickListener { _, _, position ->
            onMemberClickListener?.run { if (!TextUtils.isEmpty(adapter.data[position].uid)) this.invoke(adapter.data[position].uid) }
        }
        adapter
    }
    /**
     * Lazy because requireContext() throws before the fragment is attached; it is first read in
     * init().
     */
    val linearlayoutManager: LinearLayoutManager by lazy {
        LinearLayoutManager(requireContext())
    }

    init {
        applyGravityStyle(GravityEnum.Bottom)
        arguments = Bundle().apply { putString("headUrl", headUrl); putString("auid", auid) }
    }

    override fun getViewLayoutId(): Int {
        return R.layout.dialog_linkmicrophone
    }

    override fun init() {
        headUrl = requireArguments().getString("headUrl", headUrl)
        auid = requireArguments().getString("auid", auid)
        // Three blank slots are shown at once, so the row and the ItemDirection spacing exist
        // before the network result arrives.
        resetMembers()
        ImageLoader.with(requireContext())
                .load(headUrl)
                .transform( CircleCrop())
                .placeholder(R.drawable.default_circle_small)
                .error(R.drawable.default_circle_small)
                .into(requireView().findViewById(R.id.imgHead))

        linearlayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        requireView().findViewById<RecyclerView>(R.id.rvContent).layoutManager = linearlayoutManager
        requireView().findViewById<RecyclerView>(R.id.rvContent).adapter = mAdapter
        requireView().findViewById<RecyclerView>(R.id.rvContent).addItemDecoration(ItemDirection())
        // Both outcomes go through updateMembers without a transition. A failed request counts as
        // an empty list, which gives three blank slots and the link request view.
        ReposityManager.getInstance().obtainReposity(RoomReposity::class.java).getmixlminfo(auid).subscribe(                {
                     updateMembers(it, false)
                },
                {
                    updateMembers( ArrayList<LinkMicInfoBean>(), false)
                })



        requireView().findViewById<TextView>(R.id.tvLink).setOnClickListener {
            onLinkStatusListener?.run {
                // Passes the current isLinked value, so the listener can tell a linked viewer
                // tapping to unlink from an unlinked one asking to link.
                this.invoke(isLinked)
            }
        }
        requireView().findViewById<LinearLayout>(R.id.linLinkWait).setOnClickListener {
            // swallow clicks on the waiting panel
        }
    }

    fun resetMembers(){
        members.clear()
        members.add(LinkMicInfoBean())
        members.add(LinkMicInfoBean())
        members.add(LinkMicInfoBean())
        mAdapter.setNewData(members)
    }

    fun updateMembers(members: List<LinkMicInfoBean>, byTransition: Boolean) {
        this.members.clear()
        for (i in 0 until members.size){
            this.members.add(members[i])
        }
        (members.size .. 2).forEach {
            this.members.add(LinkMicInfoBean())
        }
        mAdapter.setNewData( this.members)
        // View changes run only while the dialog's view exists, so a late network callback after
        // the view is destroyed updates the list but not the layout.
        view?.findViewById<ImageView>(R.id.imgHead)?.run {
            // Checks the incoming list, not the padded one, and refreshes isLinked as a side
            // effect.
            if(containsSelf(members))
                showMemberList()
            else
                showLinkRequest(byTransition)
        }
    }

    /**
     * 展示连麦列表
     */
    fun showMemberList() {
        requireView().findViewById<ImageView>(R.id.imgHead).visibility = View.INVISIBLE
        requireView().findViewById<ImageView>(R.id.imgBg).visibility = View.INVISIBLE
        requireView().findViewById<RecyclerView>(R.id.rvContent).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.imgLinkIcon).visibility = View.INVISIBLE
        requireView().findViewById<TextView>(R.id.tvLink).setText("")
        requireView().findViewById<TextView>(R.id.tvContent).setText("")

        requireView().findViewById<LinearLayout>(R.id.linUnLink).visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.linLinkWait).visibility = View.GONE
    }

    /**
     * @param byTransition 是否以动画展示展示连麦请求,状态在连麦等待和请求连麦间切换时需要动画切换
     * 展示连麦请求
     */
    fun showLinkRequest(byTransition: Boolean) {
        requireView().findViewById<LinearLayout>(R.id.linLinkWait).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.imgHead).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.imgBg).visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.linUnLink).visibility = View.GONE

        requireView().findViewById<TextView>(R.id.tvLink).setText("确定连麦")
        requireView().findViewById<TextView>(R.id.tvContent).setText("向主播发起连麦")

        // Re-anchors the avatar centered on imgBg, undoing the above-tvContent anchor and the 23
        // dp margin that showWaitingForHost sets.
        var params = requireView().findViewById<ImageView>(R.id.imgHead).layoutParams as ConstraintLayout.LayoutParams
        params.bottomToBottom = R.id.imgBg
        params.bottomToTop = ConstraintSet.UNSET
        params.topToTop = R.id.imgBg
        params.bottomMargin = ViewUtil.dp2px(0f)
        requireView().findViewById<ImageView>(R.id.imgLinkIcon).visibility = View.INVISIBLE
        requireView().findViewById<RecyclerView>(R.id.rvContent).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.imgHead).layoutParams = params
        // Runs only when the caller asks, such as when switching back from the waiting state; the
        // 500 ms ChangeBounds runs on the con container.
        if (byTransition) {
            if (Build.VERSION.SDK_INT >= 19) {
                var transition = ChangeBounds()
                transition.duration = 500
                TransitionManager.beginDelayedTransition(requireView().findViewById(R.id.con), transition)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Guarded because the view may already be gone; stops the endless rotation started in
        // showWaitingForHost.
        if(view?.findViewById<ImageView>(R.id.imgWait) != null)
            requireView().findViewById<ImageView>(R.id.imgWait).clearAnimation()
    }
    /**
     * 显示等待主播确认连麦
     */
    fun showWaitingForHost(){
        requireView().findViewById<ImageView>(R.id.imgWait).startAnimation(rotateAnimation)
        requireView().findViewById<TextView>(R.id.tvLink).setText("")
        requireView().findViewById<LinearLayout>(R.id.linLinkWait).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.imgBg).visibility = View.INVISIBLE
        requireView().findViewById<TextView>(R.id.tvContent).setText("等待主播确认....")
        // Moves the avatar to sit 23 dp above tvContent and clears its top constraint so it leaves
        // the center of imgBg.
        val params = requireView().findViewById<ImageView>(R.id.imgHead).layoutParams as ConstraintLayout.LayoutParams
        params.bottomToTop = R.id.tvContent
        params.topToTop = ConstraintSet.UNSET
        params.bottomMargin = ViewUtil.dp2px(23f)
        requireView().findViewById<ImageView>(R.id.imgLinkIcon).visibility = View.VISIBLE
        requireView().findViewById<RecyclerView>(R.id.rvContent).visibility = View.INVISIBLE
        requireView().findViewById<ImageView>(R.id.imgHead).layoutParams = params
        if (Build.VERSION.SDK_INT >= 19) {
            val transition = ChangeBounds()
            transition.duration = 500
            TransitionManager.beginDelayedTransition(requireView().findViewById(R.id.con), transition)
        }
    }

    private fun containsSelf(members: List<LinkMicInfoBean>): Boolean {
        // Throws if UserInfoManager.userInfo is null; the result is stored so the tvLink click can
        // read it later.
        isLinked = members.any { it.uid == UserInfoManager.userInfo!!.uid }
        return isLinked
    }

    /**
     * Adds 27 dp to the right of the first item and to the left of the third, which sets the
     * middle slot apart from its neighbours; other positions get no offset.
     */
    class ItemDirection: RecyclerView.ItemDecoration(){
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)
            val positon =parent.getChildLayoutPosition(view)
            val interval =  ViewUtil.dp2px(27f)
            when(positon){
                0 ->{
                    outRect.right = interval
                }
                2 ->{
                    outRect.left = interval
                }
            }

        }
    }
}
