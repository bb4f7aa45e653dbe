package com.galmeto.base.bean

import java.io.Serializable

/** The task center: one-time and daily tasks, and whether the user holds the month card. */
class DailyTask : Serializable {
    var onceTask: MutableList<Task> = ArrayList()
    var dailyTask: MutableList<Task> = ArrayList()
    var isBuyCard: Boolean = false

    /**
     * status: 0 to do (flag names the action), 1 done and claimable, 2 claimed. Type "2" rows
     * gather amounts and are claimed together.
     */
    class Task : Serializable {
        var id: String = ""
        var title: String = ""
        var type: String = ""
        var flag: String = ""
        var giftType: Int = 0
        var grabType: String = ""
        var status: Int = 0
        var canGetAmount: Int = 0
        var totalGetAmount: Int = 0
        var addcoin: String = ""
        var addexp: String = ""
    }
}
