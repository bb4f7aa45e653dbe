/*
 * Robolectric tests that enter a viewer live room through ARouter and use its controls. open()
 * signs in as uid 100001, turns on showUnderAge, and navigates with a LiveModel and an EntenModel
 * for host 100002 in room 900001. tap() clicks a control and returns the view of the dialog
 * fragment added under a given tag. Other tests post MessageEvents on the default EventBus and
 * read the results from the page's text views, the room's view model and server domains such as
 * task, maotai, linkmic and room.
 */
package com.galmeto.live.room

import android.view.View
import android.widget.ImageView
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.launcher.ARouter
import com.galmeto.base.bean.EntenModel
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.bean.LoginModel
import com.galmeto.base.bean.event.MessageEvent
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.live.R
import com.galmeto.live.room.ViewerActivity.ViewerLiveRoomActivity
import com.galmeto.live.room.maotai.MaotaiHelper
import com.google.gson.JsonPrimitive
import com.talbevia.live.Events
import com.talbevia.live.RoboTest
import com.talbevia.live.text
import org.junit.Assert.*
import org.greenrobot.eventbus.EventBus
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class RoomControlsTest : RoboTest() {
    private fun open(): ViewerLiveRoomActivity {
        UserInfoManager.updateLoginModel(LoginModel().apply { uid = 100001; token = "t"; nickname = "Lina" })
        EnvironmentConfig.showUnderAge = true
        val live = LiveModel().apply { avRoomId = "900001"; host = LiveModel.Host().apply { uid = "100002"; nickname = "Mia" } }
        ARouter.getInstance().build("/liveroom/ViewerLiveRoomActivity").withParcelable("liveModel", live)
            .withSerializable("entenModel", EntenModel().apply { hostUid = "100002"; channel = "900001" }).navigation(app)
        // navigation(app) starts the activity outside the test, so the test takes it as the next
        // started activity.
        return nextStarted() as ViewerLiveRoomActivity
    }

    private fun ViewerLiveRoomActivity.tap(control: Int, tag: String): View {
        click(findViewById(control))
        // advance(0) runs the pending fragment transaction so the tag can be found.
        advance(0)
        return supportFragmentManager.findFragmentByTag(tag)!!.requireView()
    }

    @Test
    fun eachControlOpensItsDialogAndTheLinkAsksTheServer() {
        val room = open()
        val tags = listOf(R.id.tvRace to "LucyRaceDialog", R.id.tvMaotai to "MaoTaiDialog", R.id.tvWinMaotai to "WinMaotaiDialog",
            R.id.tvTask to "DailyTaskNewDialog", R.id.tvFanGroup to "RealLoveDialog")
        for ((control, tag) in tags) room.tap(control, tag)
        val link = room.tap(R.id.tvLinkMic, "LinkMicroPhoneDialog")
        // Waits for the dialog's link state to load before clicking.
        waitUntil { link.text(R.id.tvLink) == "确定连麦" }
        click(link.findViewById(R.id.tvLink))
        waitUntil { link.findViewById<View>(R.id.linLinkWait).visibility == View.VISIBLE }
        val requests = server.state.domain("linkmic").getAsJsonObject("rooms").getAsJsonObject("100002").getAsJsonArray("requests")
        // The request must appear as this user's uid in the host's link-mic requests on the
        // server.
        assertTrue(requests.contains(JsonPrimitive(100001)))
    }

    @Test
    fun theMaotaiJoinPicksTheMaotaiGift() {
        val room = open()
        // The gift pager must have pages before the join can select a gift in it.
        waitUntil { (room.findViewById<ViewPager>(R.id.vpGift).adapter?.count ?: 0) > 0 }
        val pool = room.tap(R.id.tvWinMaotai, "WinMaotaiDialog")
        waitUntil { pool.text(R.id.tv_mt_pre) == "第12期" }
        click(pool.findViewById(R.id.iv_moutai_join))
        assertEquals(View.VISIBLE, room.findViewById<View>(R.id.flGift).visibility)
        assertEquals("茅台 x1", room.findViewById<View>(android.R.id.content).text(R.id.tvNum))
    }

    @Test
    fun pinganShowsTheDrawnResultUntilClosed() {
        val prids = server.state.domain("room").getAsJsonArray("pingan")
        // Empties the seeded pingan queue and refills it, so the draw takes 98 first and leaves 96
        // at the head.
        while (prids.size() > 0) prids.remove(0)
        listOf("98", "96").forEach { prids.add(it) }
        val room = open()
        click(room.findViewById(R.id.tvPingan))
        waitUntil { room.supportFragmentManager.findFragmentByTag("PinganAni") != null }
        // Lets the draw's delayed work run before the result view is read.
        advance(3000)
        val ani = room.supportFragmentManager.findFragmentByTag("PinganAni")!!.requireView()
        assertEquals("Lina", ani.text(R.id.tvName))
        val type = shadowOf(ani.findViewById<ImageView>(R.id.ivType).drawable).createdFromResId
        assertEquals(R.drawable.tianfu_name, type)
        assertEquals("96", prids[0].asString)
        click(ani.findViewById(R.id.view_close))
        advance(0)
        assertNull(room.supportFragmentManager.findFragmentByTag("PinganAni"))
    }

    private fun post(event: MessageEvent) {
        EventBus.getDefault().post(event)
        // Each post is followed by 50 ms of scheduler time, so handlers and redraws run before the
        // next check.
        advance(50)
    }

    /**
     * Reads one daily task of user 100001 from the server, found by its id.
     */
    private fun task(id: String) = server.state.domain("task").getAsJsonObject("users").getAsJsonObject("100001")["dailyTask"].asJsonArray
        .first { it.asJsonObject["id"].asString == id }.asJsonObject

    @Test
    fun enteringLoadsTheRoomsDataAndItsLinesAct() {
        val room = open()
        val page = room.findViewById<View>(android.R.id.content)
        val lines = listOf(R.id.tvGuard, R.id.tvShell, R.id.tvCoinProcess, R.id.tvConcern, R.id.tvTs, R.id.tvChristmas, R.id.tvMail, R.id.tvFamily, R.id.tvTask)
        waitUntil("room data") { lines.none { page.text(it).isEmpty() } && page.text(R.id.tvTask) != "任务" && page.text(R.id.tvMembers).isNotEmpty() }
        assertEquals("本周守护：小雨（7天）|主播收入：0|今日消费：0/1000|未关注主播|高倍弹幕 10 倍|圣诞活动未开启|未读消息：2|家族直播间：晚间聊天、唱歌给你听、密码房|任务(4)",
            lines.joinToString("|") { page.text(it) })
        assertEquals(20, task("d1")["canGetAmount"].asInt) // watching added its reward
        assertEquals(1, EnvironmentConfig.MT_POINT)

        // the members line pages through everyone; past the last page it starts over
        for (last in listOf("观众07", "观众09", null, "观众07")) {
            click(page.findViewById(R.id.tvMembers))
            waitUntil("members") { room.viewModel.roomMembers.value!!.data.lastOrNull()?.nickname == last }
            assertTrue(page.text(R.id.tvMembers).endsWith(last ?: "观众09"))
        }
        click(page.findViewById(R.id.tvReport))
        waitUntil { ShadowToast.getTextOfLatestToast() == "举报成功" }
        click(page.findViewById(R.id.tvGrab))
        waitUntil { page.text(R.id.tvGrab) == "抢到 啤酒 x1，还剩 1" }
    }

    @Test
    fun taskActionsOpenThePanelOnTheirGiftAndASendReadiesItsTasks() {
        val room = open()
        val page = room.findViewById<View>(android.R.id.content)
        // The turntable tip is only checked once both the gift pages and the lunbo config have
        // loaded.
        waitUntil { (room.findViewById<ViewPager>(R.id.vpGift).adapter?.count ?: 0) > 0 && room.viewModel.lunboConfig.value != null }
        post(MessageEvent("TASK_OPEN_TUENPLATE"))
        assertEquals("幸运轮盘：100金币一次，奖品 玫瑰、跑车、火箭", page.text(R.id.tvTip))
        post(MessageEvent("OPEN_PACKAGE"))
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.rvBackpack).visibility)
        post(MessageEvent("TASK_OPEN_LUCK_GIFT", 3))
        assertEquals("跑车 x1", page.text(R.id.tvNum))
        click(page.findViewById(R.id.tvSend))
        // Sending the lucky gift reports the buygrab task and raises the task count to 6.
        waitUntil("task report") { page.text(R.id.tvTaskDone) == "任务已完成：buygrab" && page.text(R.id.tvTask) == "任务(6)" }
        assertEquals(30, task("d3")["canGetAmount"].asInt)
    }

    @Test
    fun maotaiSentFillsThePoolAndAFullPoolDrawsItsWinner() {
        // Seeding totalNum at 52 makes the first send bring the current number to 51, and the
        // second one empties the pool into a draw.
        val pool = server.state.domain("maotai").apply { addProperty("totalNum", 52) }
        val room = open()
        val page = room.findViewById<View>(android.R.id.content)
        waitUntil { (room.findViewById<ViewPager>(R.id.vpGift).adapter?.count ?: 0) > 0 }
        // Events records the names of posted events from here until stop().
        val events = Events().start()
        post(MessageEvent("MAOTAI_SELECT_GIFT"))
        click(page.findViewById(R.id.tvSend))
        waitUntil("pool head") { MaotaiHelper.getCurrentNum() == 51 }
        assertEquals(listOf("MAOTAI_SELECT_GIFT", "normal_SendMaotaiGrab"), events.got)
        waitUntil("backpack spent") { page.text(R.id.tvNum).isEmpty() }
        post(MessageEvent("MAOTAI_SELECT_GIFT"))
        click(page.findViewById(R.id.tvSend))
        waitUntil("drawn") { MaotaiHelper.getCurrentNum() == 0 }
        events.stop()
        // The first three recorded events are skipped; only the second send and the award must
        // follow.
        assertEquals(listOf("normal_SendMaotaiGrab", "normal_MaotaiGrabAward"), events.got.drop(3))
        // The draw moves the pool to the next period, records three winners and clears the sends.
        assertEquals("第13期 3 0", "${pool["periodical"].asString} ${pool["winners"].asJsonArray.size()} ${pool["sends"].asJsonArray.size()}")
    }
}
