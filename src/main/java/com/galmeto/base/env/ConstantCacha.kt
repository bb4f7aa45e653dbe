/*
 * Mutable app-wide flags and values, held as static fields that any screen can read or set;
 * nothing in this object loads or resets them.
 */
package com.galmeto.base.env

/** Switches and flags fetched at start and shared by the screens. */
object ConstantCacha {
    @JvmField var isShowOpenLive = false
    @JvmField var IS_REVIEW_ANCHOR = false
    @JvmField var isXBOtherCharge = false
    @JvmField var isPrivacyPolicy = false
    @JvmField var spIsShowAdv = false
    @JvmField var isXBCharge = false
    @JvmField var isReCharge = false
    @JvmField var inFromFirstCharge = false
    @JvmField var GIFT_TYPE = 0
    @JvmField var GIFT_TASKCENTER_SELECT = ""
    @JvmField var GIFT_TASKCENTER_SELECT_TYPE = ""
    /**
     * Preset chat lines, kept in a mutable list.
     */
    @JvmField var chatRepost = arrayListOf("你好，在吗？", "我想咨询一下充值的问题", "主播什么时候开播？", "谢谢你的帮助")
}
