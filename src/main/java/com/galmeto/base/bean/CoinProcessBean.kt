package com.galmeto.base.bean

/** The coins a user spent today against the day's target. */
class CoinProcessBean {
    var coin = 0L
    var target = 0L
}
