/*
 * Declares what a room needs from the gift module. attach hands it a context, and
 * requestGiftFragment builds the gift panel Fragment from the room's ids, sizes and the two
 * listeners. The other methods push balance, gift selection, Maotai state, data and tab changes
 * into that panel, and release is there to end its use. Nothing here fixes an order of calls;
 * implementations decide that.
 */
package com.galmeto.base.bridge

import android.content.Context
import androidx.fragment.app.Fragment
import com.galmeto.base.BackpackListener
import com.galmeto.base.GiftModuleListener
import com.galmeto.base.bean.MTSendGiftBean

/** The gift module seen from a room: it makes the gift panel and passes the room's calls on to it. */
interface IGifProvider {
    fun get(): Int
    fun attach(context: Context)
    fun requestGiftFragment(
        uid: String, anchorUid: String, roomId: String, channel: String, auidRank: String, isMySelf: Boolean,
        isOutGift: Boolean, giftModuleListener: GiftModuleListener, backpackListener: BackpackListener, giftType: Int,
        outSpendGift: Boolean, audioStream: String, vsSmall: Int, vsWidth: Int, vsHeight: Int
    ): Fragment

    fun setGoldCoins(uid: String, userName: String, icon: Int)
    fun setGoldCoins(coins: String)
    fun release()
    fun refreshTs()
    fun selectLuckyGift(giftId: Int)
    fun selectLuxurious(giftId: Int)
    fun selectMaotai()
    fun selectBackPackMaoTai()
    fun refreshMaotai(sendGiftBean: MTSendGiftBean?)
    fun showSmallMaotaiAni()
    fun refreshGift()
    fun showWealthView(isShow: Boolean?)
    fun resetData(roomId: String, channel: String, auidRank: String, tag_line: String, priceUrl: String)
    fun resetTab(position: Int)
    fun setWelPercent(percent: Int)
}
