/*
 * Call setRewardData before the dialog's init copies content into the view. Any part whose amount
 * string is empty is left out.
 */
package com.galmeto.live.room.dialog

/** The reward of a one-time task. */
class TaskRewardDialogFragment : RoomTipDialog("领取成功") {
    fun setRewardData(addcoin: String, addexp: String) {
        content = listOf("金币+$addcoin" to addcoin, "经验+$addexp" to addexp)
            .filter { it.second.isNotEmpty() }.joinToString("  ") { it.first }
    }
}
