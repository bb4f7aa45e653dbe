package com.galmeto.base

import com.galmeto.base.bean.GrabValueBean

/** The gift panel's choice: send num of this gift. */
interface GiftModuleListener {
    fun onSendGift(gift: GrabValueBean, num: Int)
}
