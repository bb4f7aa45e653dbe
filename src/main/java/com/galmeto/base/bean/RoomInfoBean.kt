package com.galmeto.base.bean

/** A room as its page shows it; socket is the address of the room's gift socket, grab the gift it offers to snatch. */
class RoomInfoBean {
    var uid: String? = null
    var nickname: String? = null
    var avatar: String? = null
    var title: String? = null
    var online = 0
    var level = 0
    var socket: String? = null
    var family: String? = null
    var grab: String? = null
}
