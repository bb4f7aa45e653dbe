package com.galmeto.module.chat

/**
 * Starts the chat session module. This app's only chat is the fake chat, which sends through the
 * server per message, so there is no session to open.
 */
object SessionHelper {
    @JvmStatic
    fun init() {
    }
}
