package com.galmeto.live.room.maotai

/** The maotai pool's counts as last heard: grabs so far, grabs per period, bottles to win. */
object MaotaiHelper {
    private var current = 0
    private var total = 0
    private var award = 0

    @JvmStatic
    fun getCurrentNum() = current

    @JvmStatic
    fun getTotalNum() = total

    @JvmStatic
    fun getAwardNum() = award

    @JvmStatic
    fun update(currentNum: Int, totalNum: Int, awardNum: Int) {
        current = currentNum
        total = totalNum
        award = awardNum
    }
}
