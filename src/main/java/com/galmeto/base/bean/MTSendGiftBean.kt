/*
 * A gift id with a count; num defaults to zero.
 */
package com.galmeto.base.bean

class MTSendGiftBean {
    var grab_id: String? = null
    var num = 0
}
