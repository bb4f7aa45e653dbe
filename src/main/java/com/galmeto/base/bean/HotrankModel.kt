package com.galmeto.base.bean

/** Who gave the anchor the most. */
class HotrankModel {
    var total = 0L
    var list: List<Item>? = null

    class Item {
        var uid: String? = null
        var nickname: String? = null
        var coin = 0L
    }
}
