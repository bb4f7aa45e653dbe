/*
 * Holds coin_ramin as a nullable string, null until it is set.
 */
package com.galmeto.base.bean

class CoinBean {
    var coin_ramin: String? = null
}
