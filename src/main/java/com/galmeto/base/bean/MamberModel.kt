/*
 * A member row: uid, nickname, avatar and a level defaulting to zero.
 */
package com.galmeto.base.bean

class MamberModel {
    var uid: String? = null
    var nickname: String? = null
    var avatar: String? = null
    var level = 0
}
