package com.galmeto.base.bean

/** A fan-group goal; status: 0 join the group first, 1 to do, 2 claimable, 3 done. */
class GroupGoalBean {
    var id: Int = 0
    var status: Int = 0
    var name: String = ""
    var intimacy: Int = 0
}
