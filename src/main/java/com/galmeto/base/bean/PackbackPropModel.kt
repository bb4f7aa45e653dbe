package com.galmeto.base.bean

/** A backpack item: a gift (rucksackGrab with a grab_id) or a prop. selectNum is how many are chosen. */
class PackbackPropModel {
    var rucksackGrab: RucksackGrab? = null
    var prop: String? = null
    var num = 0
    var img: String? = null

    @JvmField
    var selectNum = 0

    class RucksackGrab {
        var grab_id: String? = null
        var grab_name: String? = null
        var num = 0
        var img: String? = null
        var cid: String? = null
        var camp = 0
        var tag_type: String = ""
    }
}
