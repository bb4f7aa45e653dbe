/*
 * Opens the MaoTai pool dialog over the room host once its period text has loaded, then checks the
 * pool numbers, the two record pages in its pager and what each button opens or posts. senders
 * counts the rows of the first record page, whose root view is the list. A second test posts grab
 * events and checks which one redraws from MaotaiHelper alone and which reloads the whole pool
 * from the server.
 */
package com.galmeto.live.room.maotai

import android.view.View
import android.webkit.WebView
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.galmeto.base.bean.WebTransportModel
import com.galmeto.base.bean.event.MessageEvent
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.live.R
import com.galmeto.live.room.maotai.dialog.WinMaotaiDialog
import com.talbevia.live.Events
import com.talbevia.live.RoboTest
import com.talbevia.live.roomHost
import com.talbevia.live.text
import com.talbevia.server.StubServer
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import web.WebActivity
import web.WebDialogFragment

class WinMaotaiDialogTest : RoboTest() {
    private lateinit var dialog: WinMaotaiDialog
    private lateinit var v: View

    private fun open() {
        val fm = roomHost().supportFragmentManager
        WinMaotaiDialog().show(fm)
        advance(0)
        dialog = fm.findFragmentByTag("WinMaotaiDialog") as WinMaotaiDialog
        v = dialog.requireView()
        // Waiting on the period text keeps assertions from reading layout defaults before the pool
        // answer arrives.
        waitUntil { v.text(R.id.tv_mt_pre) == "第12期" }
    }

    private fun progress() = v.findViewById<ProgressBar>(R.id.pbv_moutai_num).progress

    private fun senders() = (dialog.childFragmentManager.fragments[0].requireView() as RecyclerView).adapter!!.itemCount

    @Test
    fun panelShowsThePoolAndItsPagesAndButtonsWork() {
        EnvironmentConfig.MT_POINT = 1
        open()
        assertEquals("提货券:  1|当前数量:  50|总数:  200|(提货概率：1.50%)",
            listOf(R.id.tv_moutai_gold, R.id.tv_moutai_cucrentnum, R.id.tv_moutai_totalnum, R.id.tvProbability).joinToString("|") { v.text(it) })
        // Progress is the current count as a share of the total: 50 of 200 gives 25.
        assertEquals(25, progress())
        assertEquals(View.VISIBLE, v.findViewById<View>(R.id.ivMtPot).visibility)
        waitUntil { senders() == 2 }
        val pager = v.findViewById<ViewPager>(R.id.vp_maitai_record)
        click(v.findViewById(R.id.iv_lucky_rd))
        assertEquals(1, pager.currentItem)
        assertFalse(v.findViewById<View>(R.id.iv_sendgift_rd).isSelected)
        // Setting the page directly also moves the selection back, so the record buttons follow
        // the pager and not only their own clicks.
        pager.currentItem = 0
        assertTrue(v.findViewById<View>(R.id.iv_sendgift_rd).isSelected)

        // When the award page closes, this dialog's dot follows the server.
        click(v.findViewById(R.id.iv_mt_award))
        val award = dialog.childFragmentManager.findFragmentByTag("WebDialogFragment") as WebDialogFragment
        assertEquals(server.baseUrl() + "h5/maotai/award", shadowOf(award.requireView().findViewById<WebView>(R.id.webView)).lastLoadedUrl)
        // The point is cleared on the server before the award page is dismissed, so the dot can
        // hide only through a fresh server read.
        server.state.domain("maotai").getAsJsonObject("users").getAsJsonObject("100001").addProperty("point", 0)
        award.dismiss()
        waitUntil { v.findViewById<View>(R.id.ivMtPot).visibility == View.GONE }

        click(v.findViewById(R.id.iv_mt_rule))
        assertNotNull(dialog.childFragmentManager.findFragmentByTag("WebDialogFragment"))
        click(v.findViewById(R.id.iv_maotai_produce))
        // The intro page opens as its own activity, with its title and URL carried in a
        // serializable model.
        val produce = shadowOf(app).nextStartedActivity.getSerializableExtra(WebActivity.MODEL) as WebTransportModel
        assertEquals("茅台介绍 ${server.baseUrl()}h5/maotai/produce", "${produce.title} ${produce.url}")
        val events = Events().start()
        click(v.findViewById(R.id.iv_moutai_join))
        events.stop()
        assertEquals(listOf("MAOTAI_SELECT_GIFT"), events.got)
        // Besides posting the event, the join button dismisses the dialog.
        assertFalse(dialog.isAdded)
    }

    @Test
    fun grabEventsRedrawTheCountsOrReloadEverything() {
        open()
        MaotaiHelper.update(100, 200, 3)
        // This event redraws from the values just given to MaotaiHelper with no server request, so
        // 100 of 200 puts the bar at 50.
        EventBus.getDefault().post(MessageEvent("normal_SendMaotaiGrab"))
        assertEquals("当前数量:  100", v.text(R.id.tv_moutai_cucrentnum))
        assertEquals(50, progress())
        val pool = server.state.domain("maotai")
        pool.addProperty("periodical", "第13期")
        pool.addProperty("currentNum", 0)
        // The period, the count and a third sender change only on the server, so seeing them shows
        // that the award event reloads everything.
        pool.getAsJsonArray("sends").add(StubServer.json("uid", 100004, "num", 1))
        EventBus.getDefault().post(MessageEvent("normal_MaotaiGrabAward"))
        waitUntil { v.text(R.id.tv_mt_pre) == "第13期" && senders() == 3 }
    }
}
