package com.galmeto.base.bean

/** A wish on the wishing wall; status 1 means someone (helper) fulfilled it. */
class WishBean : java.io.Serializable {
    var id: Int = 0
    var uid: String = ""
    var nickname: String? = null
    var content: String? = null
    var status: Int = 0
    var helper: String? = null
}
