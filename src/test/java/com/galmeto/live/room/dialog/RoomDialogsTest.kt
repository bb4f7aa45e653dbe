/*
 * Drives the room's dialogs in Robolectric against the stub server and checks both what each
 * dialog shows and what it writes back to server.state. The race dialog is reopened for each of
 * its three buttons. linkMic builds the link-mic dialog with its link listener wired as the room
 * page wires it, and room reads and edits the "linkmic" rooms object that the dialog's requests
 * act on. The MaoTai tests cover its countdown, its phone checks, the stored phone, and a dialog
 * removed while its answer is still pending.
 */
package com.galmeto.live.room.dialog

import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.room.RoomReposity
import com.galmeto.live.R
import com.galmeto.live.room.ViewerActivity.ViewerLiveRoomActivity
import com.galmeto.live.room.maotai.dialog.WinMaotaiDialog
import com.google.gson.JsonPrimitive
import com.quararen.frame.mvvm.architecture.ReposityManager
import com.talbevia.live.RoboTest
import com.talbevia.live.roomHost
import com.talbevia.live.text
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class RoomDialogsTest : RoboTest() {
    @Test
    fun raceButtonsOpenPublishAndTheRecordPageOfThisRoom() {
        val fm = roomHost().supportFragmentManager
        // The static auid is set before any click, so the record page's URL is built with 100002.
        ViewerLiveRoomActivity.auid = "100002"
        // Every button dismisses the dialog, so it is shown again on each pass. Afterwards a
        // WebDialogFragment and a PublishRaceDialog remain, and the close button only dismisses.
        for (button in listOf(R.id.ivRecord, R.id.ivStart, R.id.ivClose)) {
            LucyRaceDialog().show(fm)
            advance(0)
            click(fm.findFragmentByTag("LucyRaceDialog")!!.requireView().findViewById(button))
            assertNull(fm.findFragmentByTag("LucyRaceDialog"))
        }
        val web = fm.findFragmentByTag("WebDialogFragment")!!.requireView().findViewById<WebView>(R.id.webView)
        assertEquals(server.baseUrl() + "h5/boomList?auid=100002", shadowOf(web).lastLoadedUrl)
        assertNotNull(fm.findFragmentByTag("PublishRaceDialog"))
    }

    /** As the room page does: a tap asks to link (or unlinks) and shows what follows. */
    private fun linkMic(auid: String): LinkMicroPhoneDialog {
        val dialog = LinkMicroPhoneDialog("", auid)
        // The same requestLinkMic call serves both directions. The flag the dialog passes only
        // decides whether the answer refreshes the member slots or shows the waiting state.
        dialog.onLinkStatusListener = { linked ->
            ReposityManager.get().obtainReposity(RoomReposity::class.java).requestLinkMic(UserInfoManager.getUserId(), auid)
                .subscribe { if (linked) dialog.updateMembers(it, true) else dialog.showWaitingForHost() }
        }
        dialog.show(roomHost().supportFragmentManager)
        advance(0)
        return dialog
    }

    /**
     * Returns the live JSON object, so a member added through it is seen by the server's next
     * answer, and the server's own edits are visible to assertions.
     */
    private fun room(auid: String) = server.state.domain("linkmic").getAsJsonObject("rooms").getAsJsonObject(auid)

    @Test
    fun noMembersGivesThreeSlotsAndARequestWaits() {
        val v = linkMic("100004").requireView()
        waitUntil { v.text(R.id.tvLink) == "确定连麦" }
        // With no members the list still holds three slots, so itemCount is 3 and the prompt
        // follows it in the same string.
        assertEquals("3 向主播发起连麦", "${v.findViewById<RecyclerView>(R.id.rvContent).adapter!!.itemCount} ${v.text(R.id.tvContent)}")
        click(v.findViewById(R.id.tvLink))
        waitUntil { v.findViewById<View>(R.id.linLinkWait).visibility == View.VISIBLE }
        assertEquals("等待主播确认....", v.text(R.id.tvContent))
        // The request is recorded in this room's requests array under 100001, the viewer's own id.
        assertTrue(room("100004").getAsJsonArray("requests").contains(JsonPrimitive(100001)))
    }

    @Test
    fun aLinkedViewerSeesTheMembersAndUnlinks() {
        val members = room("100002").getAsJsonArray("members")
        // Putting 100001 in members before the dialog opens makes it load as already linked, which
        // is why the unlink view appears.
        members.add(100001)
        val dialog = linkMic("100002")
        var tapped = ""
        dialog.onMemberClickListener = { tapped = it }
        val v = dialog.requireView()
        waitUntil { v.findViewById<View>(R.id.linUnLink).visibility == View.VISIBLE }
        val list = v.findViewById<RecyclerView>(R.id.rvContent)
        // A RecyclerView creates child views only during layout, so it is measured and laid out by
        // hand before getChildAt is used.
        list.measure(0, 0); list.layout(0, 0, 1000, 300)
        for (i in listOf(0, 2)) click(list.getChildAt(i).findViewById(R.id.ivMemberAvatar))
        // Slot 2 shows the empty-slot label and is clicked last, yet tapped ends as 100003.
        assertEquals("小雨 虚位以待 100003", "${list.getChildAt(0).text(R.id.tvMemberName)} ${list.getChildAt(2).text(R.id.tvMemberName)} $tapped")
        click(v.findViewById(R.id.tvLink))
        waitUntil { v.text(R.id.tvLink) == "确定连麦" }
        // members is the server's own array, so the unlink request's removal of 100001 is seen
        // here directly.
        assertFalse(members.contains(JsonPrimitive(100001)))
    }

    @Test
    fun theLinkDialogKeepsItsRoomWhenTheSystemRecreatesIt() {
        room("100002").getAsJsonArray("members").add(100001)
        roomHost()
        // The dialog sits on a bare FragmentActivity so that recreate() rebuilds only that host.
        // The fragment restored under its tag is rebuilt without its constructor arguments and
        // must still find room 100002.
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        LinkMicroPhoneDialog("", "100002").show(host.get().supportFragmentManager)
        advance(0)
        val v = host.recreate().get().supportFragmentManager.findFragmentByTag("LinkMicroPhoneDialog")!!.requireView()
        waitUntil { v.findViewById<View>(R.id.linUnLink).visibility == View.VISIBLE }
    }

    @Test
    fun maotaiShowsUserCountdownAndStoresAGoodPhone() {
        val fm = roomHost().supportFragmentManager
        val dialog = MaoTaiDialog()
        var closed = false
        dialog.dismissListener = { closed = true }
        dialog.show(fm)
        advance(0)
        val v = dialog.requireView()
        assertEquals("Lina 100001", v.text(R.id.tvName) + " " + v.text(R.id.tvId))
        // Folds hours, minutes and seconds base 60 into one count of seconds, so 10, 0 and 0 give
        // (10 × 60 + 0) × 60 + 0 = 36000.
        val left = { listOf(R.id.ivNumHour, R.id.ivNumMin, R.id.ivNumSecond).fold(0) { acc, id -> acc * 60 + v.text(id).toInt() } }
        val first = left()
        // The first reading must be a whole number of hours from 5 to 15, so 36000 passes while
        // 10800 (three hours) or 36001 fails.
        assertTrue(first in 5 * 3600..15 * 3600 && first % 3600 == 0)
        advance(1000)
        assertEquals(first - 1, left())
        click(v.findViewById(R.id.btnView))
        assertTrue(fm.findFragmentByTag("WinMaotaiDialog") is WinMaotaiDialog)

        val phone = v.findViewById<TextView>(R.id.etPhone)
        // Empty input and a too-short number each get their own toast.
        for ((input, toast) in listOf("" to "请输入手机号", "12345" to "手机号码格式不正确")) {
            phone.text = input
            click(v.findViewById(R.id.img3))
            assertEquals(toast, ShadowToast.getTextOfLatestToast())
        }
        phone.text = "13800138000"
        click(v.findViewById(R.id.img3))
        // closed turns true through dismissListener, so the dialog dismisses itself once a valid
        // phone is accepted.
        waitUntil { closed }
        assertEquals("13800138000", server.state.domain("users").getAsJsonArray("users")[0].asJsonObject["phone"].asString)
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("您输入的手机号为13800138000"))

        // a dialog gone before its answer comes touches nothing of it
        val gone = MaoTaiDialog()
        gone.show(fm)
        advance(0)
        gone.requireView().findViewById<TextView>(R.id.etPhone).text = "13900139000"
        click(gone.requireView().findViewById(R.id.img3))
        // the server takes the phone first; its answer waits on the main looper, which stays still
        val end = System.currentTimeMillis() + 10000
        while (server.state.domain("users").getAsJsonArray("users")[0].asJsonObject["phone"].asString != "13900139000") {
            assertTrue(System.currentTimeMillis() < end)
            Thread.sleep(10)
        }
        // commitNow removes the dialog at once, before the queued reply has run.
        fm.beginTransaction().remove(gone).commitNow()
        // The loop lets the pending reply run. The latest toast still names the first phone, so
        // the removed dialog raised none for the second.
        repeat(20) { advance(10); Thread.sleep(10) }
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("您输入的手机号为13800138000"))
    }
}
