package com.galmeto.base.bean

/** A line of the home marquee. */
class HomeTextBean {
    var content: String = ""

    override fun toString() = content
}
