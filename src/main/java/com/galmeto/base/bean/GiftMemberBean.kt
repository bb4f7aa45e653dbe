package com.galmeto.base.bean

import java.io.Serializable

/** A receiver chosen for a gift. */
class GiftMemberBean(var uid: String = "", var nickName: String = "") : Serializable
