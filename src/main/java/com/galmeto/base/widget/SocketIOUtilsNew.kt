package com.galmeto.base.widget

import com.galmeto.base.helper.UserInfoManager
import io.socket.client.Ack
import io.socket.client.IO
import io.socket.client.Socket
import org.json.JSONObject

/**
 * The room's gift socket (socket.io). It signs in with the user's uid and token; it is authed while
 * the server keeps the connection. A gift's answer is the JSON envelope {message, data}; it arrives
 * on the socket's thread.
 */
class SocketIOUtilsNew private constructor() {
    interface GiftListener {
        fun OnGiftInfo(data: String)
    }

    private var socket: Socket? = null
    private var url: String? = null

    @Volatile
    private var authed = false

    fun getAuthed(): Boolean = authed

    fun connect(url: String) {
        if (url == this.url && socket != null) return
        disconnect()
        this.url = url
        val options = IO.Options.builder().setForceNew(true)
            .setAuth(mapOf("uid" to UserInfoManager.userId.toString(), "token" to (UserInfoManager.getToken() ?: ""))).build()
        socket = IO.socket(url, options).apply {
            on(Socket.EVENT_CONNECT) { authed = true }
            on(Socket.EVENT_DISCONNECT) { authed = false }
            on(Socket.EVENT_CONNECT_ERROR) { authed = false }
            connect()
        }
    }

    fun disconnect() {
        authed = false
        url = null
        socket?.disconnect()
        socket = null
    }

    fun sendGift(roomId: String, grabId: String?, num: String, mutil: Int, ids: String, showSerialGift: String, camp: Int,
                 listener: GiftListener) {
        val gift = JSONObject().put("room_id", roomId).put("grab_id", grabId).put("num", num).put("mutil", mutil)
            .put("ids", ids).put("show_serial", showSerialGift).put("camp", camp)
        socket?.emit("sendGift", arrayOf<Any>(gift.toString()), Ack { listener.OnGiftInfo(it.firstOrNull()?.toString() ?: "") })
    }

    companion object {
        private val instance = SocketIOUtilsNew()

        @JvmStatic
        fun getInstance(): SocketIOUtilsNew = instance
    }
}
