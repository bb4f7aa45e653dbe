/*
 * Binds each MomentModel into one shared layout that holds both a moment card (llll) and a native
 * ad TemplateView, and switches between them by momentType. Type 0 shows the card with its first
 * picture, avatar and nickname. Any other value hides the card and hands item.nativeAd to the
 * template. Because holders are recycled across both kinds, each branch sets visibility and the
 * square flags on every bind rather than relying on layout defaults.
 */
package com.quararen.moment.dynamic.adapter

import android.graphics.Color
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.talnorio.ads_google.NativeTemplateStyle
import com.talnorio.ads_google.TemplateView
import com.quararen.imageloader.ImageLoader
import com.quararen.moment.R
import com.galmeto.base.bean.MomentModel
import com.galmeto.base.widget.SqareFrameLayout
import com.galmeto.base.widget.SquareRoundImageView

import de.hdodenhof.circleimageview.CircleImageView

/**
 * <p>
 * 动态列表适配器
 */
class MomentListAdapter :
    BaseQuickAdapter<MomentModel, BaseViewHolder>(R.layout.item_moment_list, ArrayList()) {

    /**
     * 绑定动态列表
     */
    override fun convert(helper: BaseViewHolder, item: MomentModel) {

        // The card and the ad are swapped with INVISIBLE, not GONE, so the hidden view still
        // occupies layout space.
        if (item.momentType == 0) {
            helper.itemView.findViewById<LinearLayout>(R.id.llll).visibility = View.VISIBLE
            helper.itemView.findViewById<TemplateView>(R.id.myTemplate).visibility = View.INVISIBLE
            // With no pictures the image view is GONE. Otherwise only pic_path[0] is loaded, using
            // the same drawable as placeholder and error image.
            if (item.pic_path.size == 0) {
                helper.itemView.findViewById<SquareRoundImageView>(R.id.ivMomentView).visibility =
                    View.GONE
            } else {
                helper.itemView.findViewById<SquareRoundImageView>(R.id.ivMomentView).visibility =
                    View.VISIBLE
                ImageLoader.with(mContext)
                    .load(item.pic_path[0])
                    .placeholder(R.drawable.moments_loading_img_picture_hor)
                    .error(R.drawable.moments_loading_img_picture_hor)
                    .into(helper.itemView.findViewById<SquareRoundImageView>(R.id.ivMomentView))
            }
            // adapterPosition is the RecyclerView position, so any header rows shift which item
            // gets this. Example: position 1 gets a square image and a square sfRoot, while
            // positions 0 and 2 get both set non-square. setSqare is false in both branches; only
            // setSquare differs.
            if (helper.adapterPosition == 1) {
                // 第二项使用正方形样式
                helper.getView<SquareRoundImageView>(R.id.ivMomentView).setSquare(true)
                helper.getView<SqareFrameLayout>(R.id.sfRoot).setSquare(true)
                helper.getView<SqareFrameLayout>(R.id.sfRoot).setSqare(false)
            } else {
                helper.getView<SquareRoundImageView>(R.id.ivMomentView).setSquare(false)
                helper.getView<SqareFrameLayout>(R.id.sfRoot).setSquare(false)
                helper.getView<SqareFrameLayout>(R.id.sfRoot).setSqare(false)
            }
            // The avatar has a placeholder but no error drawable.
            ImageLoader.with(mContext)
                .load(item.avatar)
                .placeholder(R.drawable.default_circle_small)
                .into(helper.itemView.findViewById<CircleImageView>(R.id.ivAvatar))
            helper.itemView.findViewById<TextView>(R.id.tvNickName).text = item.nickname
            // The background is reset to white on every bind.
            helper.itemView.findViewById<LinearLayout>(R.id.llll).setBackgroundColor(Color.WHITE)
        } else {
            // 广告
            helper.getView<SqareFrameLayout>(R.id.sfRoot).setSquare(true)
            helper.getView<SqareFrameLayout>(R.id.sfRoot).setSqare(true)
            helper.itemView.findViewById<LinearLayout>(R.id.llll).visibility = View.INVISIBLE
            helper.itemView.findViewById<TemplateView>(R.id.myTemplate).visibility = View.VISIBLE

            // Uses a default-built style with no options set.
            val styles =
                NativeTemplateStyle.Builder().build()

            helper.itemView.findViewById<TemplateView>(R.id.myTemplate)
                .setStyles(styles)
            // item.nativeAd is passed to the template as is.
            helper.itemView.findViewById<TemplateView>(R.id.myTemplate)
                .setNativeAd(item.nativeAd)

        }

    }
}
