package com.galmeto.base.bean

/** A user linked on the mic; a blank one is an empty slot. */
class LinkMicInfoBean {
    var uid: String = ""
    var nickname: String = ""
    var avatar: String = ""
}
