package com.galmeto.base.bean

/** One receiver's share of a send, for the room to show. */
class SendGiftBean {
    var grabsBean: GrabValueBean? = null
    var dataBean: GiftAnimationModel.DataBean? = null
    var giftNub = 0
    var sendToLiver = false
    var giftCount = 0
    var receiveId: String? = null
    var currentRoomId: String? = null
    var receiveName: String? = null
}
