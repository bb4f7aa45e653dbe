package com.galmeto.live.room.ViewerActivity

import android.app.Activity

/** The viewer room page; the room dialogs read the anchor's uid from it. */
class ViewerLiveRoomActivity : Activity() {
    companion object {
        @JvmField
        var auid = ""
    }
}
