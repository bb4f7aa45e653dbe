package com.galmeto.base.bean

/** The maotai pool: its period, the user's vouchers and the pool's counts. */
class MaotaiHeadBean {
    var periodical: String = ""
    var myAward: Int = 0
    var currentNum: Int = 0
    var totalNum: Int = 0
    var awardNum: Int = 0
}

/** point 1: the user has awards not yet seen. */
class MaotaiPointBean {
    var point: Int = 0
}

/** A row of the senders (num) or winners (periodical) list. */
class MaotaiRecordBean {
    var nickname: String = ""
    var num: Int = 0
    var periodical: String = ""
}
