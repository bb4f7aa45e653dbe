package com.galmeto.base.bean

/** A newer version the server offers. */
class UpDataModel {
    var version: Int = 0
    var url: String? = null
    var content: String? = null
    var force: Boolean = false
}
