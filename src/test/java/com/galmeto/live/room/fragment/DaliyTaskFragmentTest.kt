/*
 * Opens the daily-task dialog over the room host and checks its two tabs against the stub server's
 * "task" domain. open waits for both tab fragments, selects one and returns its list. rows, texts
 * and tap lay that list out and find rows by task name. task, coin and reward read back the
 * server's task record, the user's coins and the newest reward popup. The tests claim tasks,
 * refuse an unfinished one, and follow each action to a page, a dialog or an event.
 */
package com.galmeto.live.room.fragment

import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.galmeto.base.env.ConstantCacha
import com.galmeto.live.R
import com.galmeto.live.room.dialog.DailyTaskNewDialog
import com.quararen.prouter.RoutePlaceholderActivity
import com.talbevia.live.Events
import com.talbevia.live.RoboTest
import com.talbevia.live.roomHost
import com.talbevia.live.text
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class DaliyTaskFragmentTest : RoboTest() {
    private lateinit var host: FragmentActivity
    private lateinit var dialog: DailyTaskNewDialog

    /** The task dialog on its daily (0) or one-time (1) tab, and that tab's list. */
    private fun open(tab: Int): RecyclerView {
        host = roomHost()
        dialog = DailyTaskNewDialog()
        dialog.show(host.supportFragmentManager)
        advance(0)
        // Both tab fragments must exist before fragments[tab] is indexed.
        waitUntil { dialog.childFragmentManager.fragments.size == 2 }
        click(dialog.requireView().findViewById(if (tab == 0) R.id.tvTabDaily else R.id.tvTabOnce))
        return dialog.childFragmentManager.fragments[tab].requireView().findViewById(R.id.recyTasks)
    }

    private fun RecyclerView.rows(): List<View> {
        // Laid out 3000 tall so that every row gets a child view, since getChildAt only sees rows
        // that were laid out.
        measure(0, 0); layout(0, 0, 1000, 3000)
        return (0 until childCount).map { getChildAt(it) }
    }

    private fun RecyclerView.texts() = rows().map { it.text(R.id.tvTaskName) + ":" + it.text(R.id.tvTaskAction) }

    private fun RecyclerView.tap(title: String) = click(rows().first { it.text(R.id.tvTaskName) == title }.findViewById(R.id.tvTaskAction))

    /**
     * Searches one-time and daily tasks together, so an id is found whichever list holds it.
     */
    private fun task(id: String) = server.state.domain("task").getAsJsonObject("users").getAsJsonObject("100001")
        .let { it["onceTask"].asJsonArray + it["dailyTask"].asJsonArray }.first { it.asJsonObject["id"].asString == id }.asJsonObject

    private fun coin() = server.state.domain("users").getAsJsonArray("users")[0].asJsonObject["coin"].asString

    /**
     * Reward popups are children of the tab fragments, and the last one found is the newest.
     */
    private fun reward() = dialog.childFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.last().requireView().text(R.id.tvContent)

    @Test
    fun claimingADailyTaskMovesItLastAndShowsTheReward() {
        val list = open(0)
        assertEquals("在直播间发言:领取", list.texts()[1])
        list.tap("在直播间发言")
        // After the claim the row moves to the end. The 20-coin reward takes the balance to 1020,
        // and the next claim of 15 takes it to 1035.
        waitUntil { list.texts().last() == "在直播间发言:已领取" }
        assertEquals("获得 20 金币", reward())
        assertEquals("1020", coin())
        // Gathering rows are claimed together and start again where they are.
        list.tap("观看直播")
        waitUntil { list.texts()[0] == "观看直播:去完成" }
        assertEquals("连续观看:去完成", list.texts()[4])
        assertEquals("获得 15 金币 1035", reward() + " " + coin())
    }

    @Test
    fun aClaimedRowStaysInAShortListAndAnUnfinishedOneIsRefused() {
        // Removing the third one-time template leaves two rows, so the claimed row is already last
        // and stays second.
        server.state.domain("task").getAsJsonObject("template").getAsJsonArray("onceTask").remove(2)
        val list = open(1)
        // With status 0 on the server the claim is refused with a toast, and the row stays
        // claimable.
        task("o2").addProperty("status", 0)
        list.tap("修改昵称")
        waitUntil { ShadowToast.getTextOfLatestToast() == "任务未完成" }
        assertEquals("修改昵称:领取", list.texts()[1])
        task("o2").addProperty("status", 1)
        list.tap("修改昵称")
        waitUntil { list.texts() == listOf("绑定手机:去完成", "修改昵称:已领取") }
        assertEquals("金币+50  经验+20", reward())
    }

    @Test
    fun actionsOpenAPageOrADialogOrPostToTheRoom() {
        var list = open(1)
        list.tap("绑定手机")
        val page = shadowOf(app).nextStartedActivity
        assertEquals("/userCenter/bindPhoneNew", page.getStringExtra(RoutePlaceholderActivity.PATH))
        task("o1").addProperty("status", 1)
        // Pausing and resuming the one-time tab makes it reload, picking up the status set on the
        // server while the bind page was open.
        dialog.childFragmentManager.fragments[1].run { onPause(); onResume() }
        waitUntil { list.texts()[0] == "绑定手机:领取" }

        list = open(0)
        list.tap("守护主播")
        assertNotNull(dialog.childFragmentManager.fragments[0].childFragmentManager.findFragmentByTag("DialogTaskHost"))
        val events = Events().start()
        list.tap("送出幸运礼物")
        // The lucky-gift action sets these two shared fields and then closes the task dialog.
        assertEquals("3 1", ConstantCacha.GIFT_TASKCENTER_SELECT + " " + ConstantCacha.GIFT_TASKCENTER_SELECT_TYPE)
        assertNull(host.supportFragmentManager.findFragmentByTag("DailyTaskNewDialog"))
        // The lucky-gift action dismissed the dialog, so it is opened again for the wheel.
        open(0).tap("转盘抽奖")
        events.stop()
        assertEquals(listOf("TASK_OPEN_LUCK_GIFT:3", "TASK_OPEN_TUENPLATE"), events.got)
    }
}
