/*
 * An open flag with an optional title, closed and untitled by default.
 */
package com.galmeto.base.bean

class OpenGeneralBean {
    var open = false
    var title: String? = null
}
