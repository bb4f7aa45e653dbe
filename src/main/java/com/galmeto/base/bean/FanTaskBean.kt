package com.galmeto.base.bean

/** The result of a claimed fan-group goal. */
class FanTaskBean {
    var task_id: String = ""
    var desctxt: String = ""
}
