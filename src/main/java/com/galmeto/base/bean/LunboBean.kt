package com.galmeto.base.bean

/** The lucky wheel: open or not, the price of a turn and its prizes. */
class LunboBean {
    var open = false
    var price = 0
    var prizes: List<String>? = null
}
