package com.galmeto.base.bean

/** The high-multiplier barrage: its text and multiple. */
class HttpTsBean {
    var content: String? = null
    var multiple = 0
}
