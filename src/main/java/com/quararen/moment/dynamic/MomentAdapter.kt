/*
 * createMomentAdapter builds one adapter whose convert binds either a native ad or a moment row.
 * For moment rows, the buttons depend on whether the moment is the viewer's own, whether the row
 * is the detail header, and on the fake flag. The adapter also observes the view model's follow
 * results for the owner's lifecycle, so one successful follow updates every row by that author.
 */
package com.quararen.moment.dynamic

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galmeto.base.bean.MomentModel
import com.galmeto.base.dialog.CommonTipDialog
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.helper.OutGiftAniHelper
import com.galmeto.base.helper.UserInfoManager
import com.quararen.imageloader.ImageLoader
import com.quararen.moment.R
import com.talnorio.ads_google.NativeTemplateStyle
import com.talnorio.ads_google.TemplateView
import de.hdodenhof.circleimageview.CircleImageView

/**
 * The full moment rows. In a list a tap opens the moment with its comments, 评论 its comments alone
 * and 屏蔽 hides it; as the header of its own comments (isDetail) 评论 calls onComment and the
 * author may delete it. Ad rows show their native ad.
 */
fun createMomentAdapter(
    context: Context, owner: LifecycleOwner, onComment: () -> Unit, vm: DynamicVm, layoutManager: LinearLayoutManager,
    fm: FragmentManager, giftHelper: OutGiftAniHelper, isDetail: Boolean, fake: Int
): BaseQuickAdapter<MomentModel, BaseViewHolder> {
    // A mutable ArrayList, since AbsDynamicFragment appends fetched pages to adapter.data.
    val adapter = object : BaseQuickAdapter<MomentModel, BaseViewHolder>(R.layout.item_moment, ArrayList()) {
        override fun convert(helper: BaseViewHolder, item: MomentModel) {
            // Any non-zero momentType is an ad row; ad rows return before any moment binding.
            val ad = item.momentType != 0
            helper.getView<View>(R.id.llMoment).visibility = if (ad) View.GONE else View.VISIBLE
            helper.getView<TemplateView>(R.id.myTemplate).visibility = if (ad) View.VISIBLE else View.GONE
            if (ad) {
                helper.getView<TemplateView>(R.id.myTemplate).setStyles(NativeTemplateStyle.Builder().build())
                helper.getView<TemplateView>(R.id.myTemplate).setNativeAd(item.nativeAd)
                return
            }
            // uid is a string, so the current user id is compared as text.
            val mine = item.uid == UserInfoManager.userId.toString()
            ImageLoader.with(context).load(item.avatar).placeholder(R.drawable.default_circle_small)
                .into(helper.getView<CircleImageView>(R.id.ivAvatar))
            helper.getView<TextView>(R.id.tvNickName).text = item.nickname
            helper.getView<TextView>(R.id.tvContent).text = item.content
            helper.getView<TextView>(R.id.tvHotValue).text = item.heat_num
            // Type "2" rows show the video player instead, so the picture stays hidden for them.
            helper.getView<View>(R.id.ivPic).visibility = if (item.pic_path.isEmpty() || item.mine_type == "2") View.GONE else View.VISIBLE
            if (item.pic_path.isNotEmpty()) ImageLoader.with(context).load(item.pic_path[0])
                .placeholder(R.drawable.moments_loading_img_picture_hor).error(R.drawable.moments_loading_img_picture_hor)
                .into(helper.getView(R.id.ivPic))
            helper.getView<View>(R.id.mVideoPlayer).visibility = if (item.mine_type == "2") View.VISIBLE else View.GONE
            // For example, another user's moment that isn't followed yet shows follow only when
            // fake is 0; any other fake value hides it.
            show(helper, R.id.tvFollow, !item.isfollow && !mine && fake == 0) { vm.follow(item.uid) }
            // Shield appears only in lists, and delete only on the viewer's own moment in detail,
            // so the viewer's own moments in a list offer neither.
            show(helper, R.id.tvShield, !isDetail && !mine) { vm.shieldMoment(item) }
            show(helper, R.id.tvDelete, isDetail && mine) {
                CommonTipDialog.newInstance("", "确定删除这条动态吗？", true, "删除")
                    .setDefaultListener(object : BaseDialogFragment.BaseDialogListener {
                        // The row isn't removed here; observers of deleteMomentData receive the
                        // id.
                        override fun onDialogPositiveClick(dialog: androidx.fragment.app.DialogFragment, any: Any) = vm.deleteMoment(item.id)
                    }).show(fm)
            }
            // In a detail header this calls onComment; in a list it opens the comments page
            // without the moment header.
            show(helper, R.id.tvComment, true) { if (isDetail) onComment() else MomentCommentActivity.start(context, item.id, false) }
            // In lists, tapping a row opens the comments page with the moment as its header.
            if (!isDetail) helper.itemView.setOnClickListener { MomentCommentActivity.start(context, item.id, true) }
        }

        // Listeners are set on every bind, even on hidden views, because holders are recycled
        // across rows.
        private fun show(helper: BaseViewHolder, id: Int, visible: Boolean, click: () -> Unit) {
            helper.getView<View>(id).visibility = if (visible) View.VISIBLE else View.GONE
            helper.getView<View>(id).setOnClickListener { click() }
        }
    }
    // Each call adds one observer; every row whose author matches is marked followed and redrawn,
    // which hides its follow button.
    vm.followData.observe(owner, Observer { uid ->
        adapter.data.filter { it.uid == uid }.forEach { it.isfollow = true }
        adapter.notifyDataSetChanged()
    })
    return adapter
}
