/*
 * A login answer: uid, token, profile fields and the isNew flag.
 */
package com.galmeto.base.bean

class LoginModel {
    var uid: Int = 0
    var token: String? = null
    var nickname: String? = null
    var avatar: String? = null
    var isNew: Boolean = false
}
