/*
 * A user's uid and nickname, with the isMyconcern flag.
 */
package com.galmeto.base.bean

class UserHomePageModel {
    var uid: String? = null
    var nickname: String? = null
    var isMyconcern = false
}
