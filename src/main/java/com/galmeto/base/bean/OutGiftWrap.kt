package com.galmeto.base.bean

/** A gift bought outside a room with what the purchase answered. */
class OutGiftWrap(val grab: GiftModel.GrabsBean?, val data: GiftAnimationModel.DataBean?)
