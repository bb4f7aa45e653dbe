/*
 * A single has flag for new mail, false unless set.
 */
package com.galmeto.base.bean

class HaveNewMailBean {
    var has = false
}
