package com.galmeto.base.bean

/** The week's guard of a room. */
class GuardWeek {
    var uid: String? = null
    var nickname: String? = null
    var days = 0
}
