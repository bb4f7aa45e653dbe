/*
 * The signed-in user's profile, as parsed from the server and stored by UserInfoManager.
 */
package com.galmeto.base.bean

/** The signed-in user as the server describes it. */
class UserInfo {
    /**
     * UserInfoManager turns this into an Int, so an empty or non-numeric uid reads as user id 0.
     */
    var uid: String = ""
    var nickname: String? = null
    var avatar: String? = null
    var online_status: String? = null
    var isMember: Boolean = false
    var vip: Vip? = null
    var isGetHonorCoin: Boolean = false
    var concern: String = "0"
    var fans: String = "0"
    var medals: Medals = Medals()
    var isManager: Boolean = false
    var coin: String? = null

    class Vip {
        var level: String? = null
    }

    class Medals {
        var img: String = ""
    }
}
