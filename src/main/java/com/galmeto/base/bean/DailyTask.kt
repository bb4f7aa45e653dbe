package com.galmeto.base.bean

import java.io.Serializable

/** The task center: one-time and daily tasks (status 0 open, 1 reward to claim, 2 done). */
class DailyTask : Serializable {
    var onceTask: MutableList<Task> = mutableListOf()
    var dailyTask: MutableList<Task> = mutableListOf()
    var isBuyCard = false

    class Task : Serializable {
        var id: String = ""
        var title: String = ""
        var type: String = ""
        var status = 0
        var canGetAmount = 0
        var totalGetAmount = 0
        var addcoin: String = ""
        var addexp: String = ""
    }
}
