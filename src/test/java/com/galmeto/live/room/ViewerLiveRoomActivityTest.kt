/*
 * Robolectric tests that enter the viewer live room through ARouter with a room list and check
 * what the page shows. The first test sets pattern 0, waits for the room texts to load, opens the
 * gift panel, and sends one gift it can afford and one it cannot. The second test moves through a
 * room list built from LiveApi.room using the next-room button.
 */
package com.galmeto.live.room

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.launcher.ARouter
import com.galmeto.base.bean.EntenModel
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.bean.LoginModel
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.live.R
import com.galmeto.live.room.ViewerActivity.ViewerLiveRoomActivity
import com.google.gson.Gson
import com.talbevia.live.RoboTest
import com.talbevia.server.LiveApi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class ViewerLiveRoomActivityTest : RoboTest() {
    @Test
    fun roomFromRouteShowsItsDataAndSendsGiftsFromThePanel() {
        UserInfoManager.updateLoginModel(LoginModel().apply { uid = 100001; token = "t" })
        EnvironmentConfig.showUnderAge = true
        server.state.domain("room").addProperty("pattern", 0)
        val live = LiveModel().apply { avRoomId = "900001"; host = LiveModel.Host().apply { uid = "100002"; nickname = "Mia" } }
        ARouter.getInstance().build("/liveroom/ViewerLiveRoomActivity").withParcelable("liveModel", live)
            .withSerializable("entenModel", EntenModel().apply { hostUid = "100002"; channel = "900001" })
            .withSerializable("fromType", "rm").withSerializable("ROOM_LIST", arrayListOf(live)).navigation(app)
        val room = nextStarted() as ViewerLiveRoomActivity
        fun text(id: Int) = room.findViewById<TextView>(id).text.toString()
        waitUntil("room data") { text(R.id.tvMembers).contains("小雨") && text(R.id.tvBanner).isNotEmpty() && text(R.id.tvRoomTitle).isNotEmpty() && text(R.id.tvAnnounce).isNotEmpty() }
        assertEquals("晚间聊天 · Mia · 120人在线", text(R.id.tvRoomTitle))
        assertEquals("欢迎来到 Mia 的直播间\n请文明聊天", text(R.id.tvAnnounce))
        assertEquals("成员：Lina、小雨", text(R.id.tvMembers))
        assertEquals("周末狂欢、首充礼包", text(R.id.tvBanner))
        assertEquals("100002", ViewerLiveRoomActivity.auid)
        // Entering from the rm source counts one hit under the statistic key 2_rm.
        assertEquals(1, server.state.domain("config").getAsJsonObject("statistics").get("2_rm").asInt)

        click(room.findViewById(R.id.tvGift))
        assertEquals(View.VISIBLE, room.findViewById<View>(R.id.flGift).visibility)
        advance(50)
        val send = room.findViewById<View>(R.id.tvSend)
        // The bottom edge of the send button must lie inside the window, so the button is not
        // pushed off screen.
        assertTrue(IntArray(2).also { send.getLocationInWindow(it) }[1] + send.height <= room.window.decorView.height)
        waitUntil("gifts and balance") { text(R.id.tvCoin) == "余额：1000" && room.findViewById<ViewPager>(R.id.vpGift).childCount > 0 }
        fun tapGift(position: Int) {
            advance(50)
            val page = room.findViewById<ViewPager>(R.id.vpGift).getChildAt(0) as RecyclerView
            click(page.findViewHolderForAdapterPosition(position)!!.itemView)
            advance(50)
        }
        tapGift(1)
        assertEquals("啤酒 x1", text(R.id.tvNum))
        click(room.findViewById(R.id.tvSend))
        waitUntil("sent gift") { text(R.id.tvGiftMsg).isNotEmpty() }
        assertEquals("送给 Mia 啤酒 x1", text(R.id.tvGiftMsg))
        // A beer costs 50, taking the balance from 1000 to 950 both on screen and on the server.
        assertEquals("余额：950", text(R.id.tvCoin))
        assertEquals("950", server.state.domain("users").getAsJsonArray("users")[0].asJsonObject["coin"].asString)
        // The send also updates the contribution rank and the daily spend.
        waitUntil("rank and spent") { text(R.id.tvRank) == "贡献榜：Lina 50" && text(R.id.tvCoinProcess) == "今日消费：50/1000" }

        tapGift(4)
        assertEquals("火箭 x1", text(R.id.tvNum))
        click(room.findViewById(R.id.tvSend))
        waitUntil("balance message") { text(R.id.tvTip).isNotEmpty() }
        // The rocket is refused with the balance tip, and the server balance stays at 950.
        assertEquals("余额不足请充值", text(R.id.tvTip))
        assertEquals("950", server.state.domain("users").getAsJsonArray("users")[0].asJsonObject["coin"].asString)
    }

    @Test
    fun nextGoesOnceThroughEachRoomOfTheHomeListPastOneItCannotEnter() {
        UserInfoManager.updateLoginModel(LoginModel().apply { uid = 100001; token = "t" })
        // the home tab's list: top grid, bottom grid, then the main list
        val rooms = listOf("900004", "900001", "900002", "900005", "900001", "900002", "900004", "900005")
            .map { Gson().fromJson(LiveApi.room(server.state, it), LiveModel::class.java) }
        // Entry is at index 1, room 900001; the repeated rooms later in the list must not be
        // visited again.
        ARouter.getInstance().build("/liveroom/ViewerLiveRoomActivity").withParcelable("liveModel", rooms[1])
            .withSerializable("ROOM_LIST", ArrayList(rooms)).navigation(app)
        val room = nextStarted() as ViewerLiveRoomActivity
        fun text(id: Int) = room.findViewById<TextView>(id).text.toString()
        waitUntil("room info") { text(R.id.tvRoomTitle).startsWith("晚间聊天") }
        // Each click goes to the next distinct room and wraps to the start of the list: 900002,
        // then 900005, which answers with a tip instead of a title, then 900004, and back to
        // 900001.
        for (expected in listOf("唱歌给你听 · 小雨", "房间密码错误", "游戏时间 · Lina", "晚间聊天 · Mia")) {
            click(room.findViewById(R.id.tvNextRoom))
            // A room that cannot be entered leaves the title as it is and shows its refusal in
            // tvTip, so either text counts.
            waitUntil(expected) { text(R.id.tvRoomTitle).startsWith(expected) || text(R.id.tvTip) == expected }
        }
        // After the full loop, auid is the first room's host again.
        assertEquals("100002", ViewerLiveRoomActivity.auid)
    }
}
