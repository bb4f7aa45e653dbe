package com.galmeto.customerservicemodule

import android.content.Context
import android.content.Intent

/** Customer service: a chat with the official service account, in the app's chat page. */
class CustomerserviceManager private constructor() {

    /** The user and device lines describe the visitor to the service; the chat shows the title. */
    fun openChat(context: Context?, uid: String?, nickname: String?, avatar: String?, groupId: String,
                 title: String, deviceInfo: String, appInfo: String) {
        context ?: return
        context.startActivity(Intent().setClassName(context, CHAT_PAGE)
            .putExtra("name", title)
            .putExtra("peer", SERVICE_PEER)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    companion object {
        /** The official customer-service account. */
        const val SERVICE_PEER = "10000"
        private const val CHAT_PAGE = "com.galmeto.module_fakechat.GCChatActivity"
        private val instance = CustomerserviceManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
