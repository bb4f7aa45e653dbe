package com.galmeto.base.bean

/** The shells (income) an anchor received. */
class ShellBean {
    var shell = 0L
}
