/*
 * Binds each task row to a name, a reward line and one action button whose text, selection and
 * enabled state follow the task's status. The host registers two callbacks. A tap on a status 0
 * row goes to the grab listener with the task's flag, giftType and grabType, and a tap on a status
 * 1 row goes to the click listener with the whole task. setBuyCard only changes rows bound after
 * it is called.
 */
package com.galmeto.live.room.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galmeto.base.bean.DailyTask
import com.galmeto.live.R
import com.galmeto.live.room.fragment.DaliyTaskFragment

/** Task rows: a task to do opens its action, a finished one is claimed, a claimed one is shown. */
class DailyTaskNewAdapter(private val taskType: Int) : BaseQuickAdapter<DailyTask.Task, BaseViewHolder>(R.layout.item_daily_task) {
    /**
     * Receives the task's flag, giftType and grabType, in that order.
     */
    private var grabListener: ((String, Int, String) -> Unit)? = null
    private var clickListener: ((DailyTask.Task) -> Unit)? = null
    /**
     * Read only for adapters whose taskType is not TYPE_ONCE.
     */
    private var buyCard = false

    fun setOnTaskGrabListener(listener: (flag: String, type: Int, grabType: String) -> Unit) {
        grabListener = listener
    }

    fun setOnTaskClickListener(listener: (DailyTask.Task) -> Unit) {
        clickListener = listener
    }

    fun setBuyCard(buyCard: Boolean) {
        this.buyCard = buyCard
    }

    override fun convert(helper: BaseViewHolder, item: DailyTask.Task) {
        helper.getView<TextView>(R.id.tvTaskName).text = item.title
        // TYPE_ONCE is checked first, so buyCard never changes one-time rows. For a daily row with
        // canGetAmount 20 and buyCard true, this gives "可领 20（月卡）".
        helper.getView<TextView>(R.id.tvTaskReward).text = when {
            taskType == DaliyTaskFragment.TYPE_ONCE -> "金币+${item.addcoin}  经验+${item.addexp}"
            buyCard -> "可领 ${item.canGetAmount}（月卡）"
            else -> "可领 ${item.canGetAmount}"
        }
        helper.getView<TextView>(R.id.tvTaskAction).run {
            // Any status other than 1 or 2 shows the to-do label.
            text = when (item.status) { 1 -> "领取"; 2 -> "已领取"; else -> "去完成" }
            isSelected = item.status == 1
            isEnabled = item.status != 2
            // The listener is set again on every bind because holders are reused. A status 2
            // button is disabled, and any status other than 0 or 1 does nothing on tap.
            setOnClickListener {
                when (item.status) {
                    0 -> grabListener?.invoke(item.flag, item.giftType, item.grabType)
                    1 -> clickListener?.invoke(item)
                }
            }
        }
    }
}
