package com.galmeto.base.bean

import java.io.Serializable

/** A sent gift as the animation shows it: the receiver (auid), what is left, and the other receivers. */
class GiftAnimationModel {
    class DataBean : Serializable {
        var auid: String? = null
        var other: List<DataBean>? = null
        var showMsg: String? = null
        var chargeAssign: String? = null
        var medals: String? = null
        var mutil: String? = null
        var remainCoins: String? = null
        var number_remain: String? = null
        var grabid: String? = null
        var dailyShell: String? = null
        var day: String? = null
    }
}
