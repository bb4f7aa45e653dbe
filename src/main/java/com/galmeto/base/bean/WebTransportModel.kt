package com.galmeto.base.bean

import java.io.Serializable

/** What a web page is opened with. */
class WebTransportModel : Serializable {
    var url: String = ""
    var title: String = ""
    var auid: String = ""
    var burType: Int = 0
    var isReadProtocol: Boolean = false
}
