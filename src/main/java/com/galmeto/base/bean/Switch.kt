/*
 * One boolean flag, as answered by the config switch request.
 */
package com.galmeto.base.bean

class Switch {
    var isSwitchs: Boolean = false
}
