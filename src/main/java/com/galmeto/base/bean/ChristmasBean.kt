/*
 * An open flag and a count, defaulting to off and zero.
 */
package com.galmeto.base.bean

class ChristmasBean {
    var open = false
    var count = 0
}
