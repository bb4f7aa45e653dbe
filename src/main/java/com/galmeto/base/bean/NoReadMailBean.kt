/*
 * Holds one count of unread mail, zero when not given.
 */
package com.galmeto.base.bean

class NoReadMailBean {
    var count = 0
}
