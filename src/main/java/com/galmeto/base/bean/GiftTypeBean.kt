/*
 * Holds one integer type, zero when the answer leaves it out.
 */
package com.galmeto.base.bean

class GiftTypeBean {
    var type = 0
}
