package com.galmeto.module.chat

/** Marks the chat session module ready; chats opened later check it. */
object SessionHelper {
    @JvmStatic
    var ready = false
        private set

    @JvmStatic
    fun a() {
        ready = true
    }
}
