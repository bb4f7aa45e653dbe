package com.galmeto.base.bean.event

/** An app-wide EventBus message, with an optional number. */
class MessageEvent @JvmOverloads constructor(val message: String, val value: Int = 0)
