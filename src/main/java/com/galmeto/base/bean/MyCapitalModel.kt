/*
 * Coin and shell amounts as longs, both zero by default.
 */
package com.galmeto.base.bean

class MyCapitalModel {
    var coin = 0L
    var shell = 0L
}
