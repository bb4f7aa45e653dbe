package com.galmeto.live.room.dialog

/** The reward of a daily task. */
class TaskRewardNewDialogFragment : RoomTipDialog("领取成功") {
    companion object {
        @JvmStatic
        fun newInstance(totalGetAmount: Int) = TaskRewardNewDialogFragment().apply { content = "获得 $totalGetAmount 金币" }
    }
}
