package com.galmeto.base.bean

/** A guest on the microphone; a blank slot has no uid. */
class LinkMicInfoBean {
    var uid: String? = null
    var nickname: String? = null
    var avatar: String? = null
}
