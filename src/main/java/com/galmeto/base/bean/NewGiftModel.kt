package com.galmeto.base.bean

/** A gift snatched into the backpack, and how many are left to snatch. */
class NewGiftModel {
    var grab_id: String? = null
    var grab_name: String? = null
    var num = 0
    var remain = 0
}
