/*
 * Binds each GroupGoalBean to a goal row and styles its action button by status. Button clicks are
 * registered as child clicks, so the adapter's owner handles them.
 */
package com.example.module_fangroup.adapter

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.module_fangroup.R
import com.galmeto.base.bean.GroupGoalBean

/** A goal row: its name, the action button by status and the hidden "+intimacy" label. */
class GroupGoalAdapter : BaseQuickAdapter<GroupGoalBean, BaseViewHolder>(R.layout.item_group_goal) {
    override fun convert(helper: BaseViewHolder, item: GroupGoalBean) {
        helper.getView<TextView>(R.id.tvGoalName).text = item.name
        // Rows are recycled, so the label is reset to hidden, opaque and unshifted on every bind;
        // otherwise a reused view keeps whatever visibility, alpha and offset it last had.
        helper.getView<TextView>(R.id.img_intimacy).run {
            text = "+${item.intimacy}亲密度"
            visibility = View.INVISIBLE
            alpha = 1f
            translationY = 0f
        }
        helper.getView<TextView>(R.id.tv_single).run {
            // Status 3 disables the button and gives it the grey shape, and only status 2 is
            // selected; every other status, 0 and 1 included, gets the third label with the
            // enabled, unselected sel_btn look.
            text = when (item.status) { 2 -> "领取"; 3 -> "已完成"; else -> "去完成" }
            isEnabled = item.status != 3
            isSelected = item.status == 2
            if (item.status == 3) setBackgroundResource(R.drawable.shape_d8d8d8_r19) else setBackgroundResource(R.drawable.sel_btn)
        }
        helper.addOnClickListener(R.id.tv_single)
    }
}
