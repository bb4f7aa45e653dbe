package com.galmeto.base.bean

import java.io.Serializable

/** The server's answer to entering a room: where to play it from and who is watching. */
class EntenModel : Serializable {
    var avRoomId: String = ""
    var hostUid: String = ""
    var pullUrl: String? = null
    var channel: String? = null
    var viewers: Int = 0
    var isFollow: Boolean = false
}
