package com.galmeto.base.bean

/** A day's PK ranking: the castellan pair (top anchor auid and its top viewer uid) and the anchors in order. */
class PKRankModel {
    var data: DataBean = DataBean()

    class DataBean {
        var castellanList: CastellanListBean = CastellanListBean()
        var list: List<ListBean> = emptyList()
    }

    class CastellanListBean {
        var auid: String = ""
        var uid_avatar: String = ""
        var auid_avatar: String = ""
        var uid_nickname: String = ""
        var auid_nickname: String = ""
    }

    class ListBean {
        var rank: Int = 0
        var auid: String = ""
        var nickname: String = ""
        var avatar: String = ""
        var score: Long = 0
    }
}
