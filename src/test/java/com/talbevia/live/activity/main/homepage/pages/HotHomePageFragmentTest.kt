/*
 * Tests the hot home page, the tab0 fragment of MainActivity, against the local server. It covers
 * the header (banner, switch row, marquee, and the top, bottom and recycler grids), the main room
 * grid, and the intent each tile tap sends to ViewerLiveRoomActivity. open builds MainActivity and
 * waits until both the main grid and the top grid have data; tap and started then click a tile and
 * take the next started intent. Room ids are read through ids, which writes "ad" for entries
 * without a host, so ad tiles appear in the expected lists.
 */
package com.talbevia.live.activity.main.homepage.pages

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galmeto.base.bean.EntenModel
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.bean.LoginModel
import com.galmeto.base.bean.event.MessageEvent
import com.galmeto.base.env.ConstantCacha
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.helper.UserInfoManager
import com.google.android.gms.ads.MobileAds
import com.google.gson.JsonArray
import com.google.gson.JsonPrimitive
import com.ibanner.Banner
import com.galmeto.live.room.ViewerActivity.ViewerLiveRoomActivity
import com.talbevia.live.R
import com.talbevia.live.RoboTest
import com.talbevia.live.activity.main.MainActivity
import com.talbevia.live.activity.main.homepage.adapter.HotAnchorAdapter
import com.talbevia.server.LiveApi
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

class HotHomePageFragmentTest : RoboTest() {
    private lateinit var controller: ActivityController<MainActivity>
    /**
     * The main grid's adapter; its header layout holds every other grid read here.
     */
    private lateinit var main: HotAnchorAdapter
    private val header get() = main.headerLayout
    private fun grid(id: Int) = header.findViewById<RecyclerView>(id)
    private fun ids(list: List<LiveModel>) = list.map { it.host?.let { _ -> it.avRoomId } ?: "ad" }

    @Before
    fun signIn() {
        UserInfoManager.updateLoginModel(LoginModel().apply { uid = 100001; token = "t" })
        ConstantCacha.spIsShowAdv = false
        ConstantCacha.isReCharge = false
        ConstantCacha.isXBCharge = false
        MobileAds.failLoads = false
    }

    private fun open() {
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val page = controller.get().supportFragmentManager.findFragmentByTag("tab0") as HotHomePageFragment
        main = page.requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter as HotAnchorAdapter
        // Waiting on both the main data and the top grid keeps the header checks from running
        // before either list has arrived.
        waitUntil("home lists") { main.data.isNotEmpty() && grid(R.id.recyclertop).adapter!!.itemCount > 0 }
    }

    private fun tap(rv: RecyclerView, position: Int) {
        rv.scrollToPosition(position)
        advance(20)
        // Scrolling first makes a view holder exist for the position; the !! fails if it still
        // doesn't.
        click(rv.findViewHolderForAdapterPosition(position)!!.itemView)
    }

    private fun started(): Intent {
        var intent: Intent? = null
        // nextStartedActivity consumes the intent, so it is kept in intent the moment it appears
        // rather than being read again.
        waitUntil("room opened") { shadowOf(app).nextStartedActivity?.also { intent = it } != null }
        return intent!!
    }

    @Test
    fun showsHeaderAndRoomsAndOpensTheTappedRoomWithItsList() {
        open()
        assertEquals(View.VISIBLE, header.findViewById<Banner>(R.id.bannerView).visibility)
        waitUntil("switch row") { header.findViewById<View>(R.id.switchView).visibility == View.VISIBLE }
        assertEquals("恭喜 Lina 在 小雨 的直播间送出火箭", header.findViewById<TextView>(R.id.marqueeView).text.toString())
        assertEquals(View.VISIBLE, header.findViewById<View>(R.id.newrecomlayout).visibility)
        assertEquals(listOf("900004", "900001"), ids((grid(R.id.recyclertop).adapter as HotAnchorAdapter).data))
        assertEquals(listOf("900002", "900005"), ids((grid(R.id.recyclerbottom).adapter as HotAnchorAdapter).data))
        assertEquals(listOf("900001", "900002", "900004", "900005"), ids(main.data))

        // The header sits at adapter position 0, so position 3 is data[2], room 900004.
        tap(main.recyclerView, 3)
        val rm = started()
        assertEquals(ViewerLiveRoomActivity::class.java.name, rm.component!!.className)
        val extras = rm.extras!!
        assertEquals("900004", extras.getParcelable<LiveModel>("liveModel")!!.avRoomId)
        // The extras also carry the room's entry model, its source tag rm and inFromFirstCharge
        // set to false; the getBoolean default of true makes a missing key fail.
        assertEquals(231, (extras.getSerializable("entenModel") as EntenModel).viewers)
        assertEquals("rm", extras.getSerializable("fromType"))
        assertEquals(false, extras.getBoolean("inFromFirstCharge", true))
        // ROOM_LIST equals the top list (900004, 900001), then the bottom list (900002, 900005),
        // then the four main rooms: 2 + 2 + 4 = 8 entries.
        @Suppress("UNCHECKED_CAST")
        assertEquals(listOf("900004", "900001", "900002", "900005", "900001", "900002", "900004", "900005"),
            ids(extras.getSerializable("ROOM_LIST") as List<LiveModel>))

        // A tile of the recycler grid reports source xr and a ROOM_LIST of just 900002 and 900003.
        tap(grid(R.id.recycler), 1)
        val xr = started().extras!!
        assertEquals("900003", xr.getParcelable<LiveModel>("liveModel")!!.avRoomId)
        assertEquals("xr", xr.getSerializable("fromType"))
        @Suppress("UNCHECKED_CAST")
        assertEquals(listOf("900002", "900003"), ids(xr.getSerializable("ROOM_LIST") as List<LiveModel>))
    }

    @Test
    fun marqueeMovesOnAfterTheListHasArrived() {
        open()
        // After 3 s the marquee has moved from its first message to the next.
        advance(3000)
        assertEquals("Aisha 开播啦，快来看看", header.findViewById<TextView>(R.id.marqueeView).text.toString())
    }

    @Test
    fun firstTwoTopTilesOfferFirstChargeUntilTheUserHasRecharged() {
        open()
        // The home tab sets isXBCharge from the recharge state, and tile taps are checked only
        // once it holds.
        waitUntil("recharge state") { ConstantCacha.isXBCharge }
        tap(grid(R.id.recyclertop), 1)
        assertNotNull(controller.get().supportFragmentManager.findFragmentByTag("FirstChargeDialog"))
        advance(500)
        // Half a second later still no activity has started, so the dialog took the place of the
        // room.
        assertNull(shadowOf(app).nextStartedActivity)

        // The server marks user 100001 as recharged, and pausing and resuming makes the page fetch
        // the state again. Once isReCharge is set, top tile 0 opens its room directly.
        server.state.domain("home").getAsJsonArray("recharged").add("100001")
        controller.pause().resume()
        waitUntil("recharged") { ConstantCacha.isReCharge }
        tap(grid(R.id.recyclertop), 0)
        assertEquals("900004", started().extras!!.getParcelable<LiveModel>("liveModel")!!.avRoomId)
    }

    @Test
    fun refreshEventReloadsTheLists() {
        open()
        // The top list becomes just 900003, and tagging 900003 with rm puts it in the main list
        // too, which grows from 4 to 5 entries after the refresh event reloads.
        server.state.domain("home").add("top", JsonArray().apply { add("900003") })
        LiveApi.room(server.state, "900003")!!.getAsJsonArray("tags").add(JsonPrimitive("rm"))
        EventBus.getDefault().post(MessageEvent("refresh"))
        waitUntil("reloaded") { main.data.size == 5 && ids((grid(R.id.recyclertop).adapter as HotAnchorAdapter).data) == listOf("900003") }
    }

    @Test
    fun adTilesSpanBothColumnsAndRandomEntryPicksOnlyRooms() {
        // With ads on, the top list gains an ad after its two rooms, and the main list ends with
        // one.
        ConstantCacha.spIsShowAdv = true
        open()
        val top = grid(R.id.recyclertop)
        assertEquals(listOf("900004", "900001", "ad"), ids((top.adapter as HotAnchorAdapter).data))
        // The ad takes both columns of the grid, while a room tile takes one.
        assertEquals(2, (top.layoutManager as GridLayoutManager).spanSizeLookup.getSpanSize(2))
        assertEquals(1, (top.layoutManager as GridLayoutManager).spanSizeLookup.getSpanSize(1))
        assertEquals("ad", ids(main.data).last())
        // the last row of the main grid (header at 0, so the ad is at data.size)
        assertEquals(2, (main.recyclerView.layoutManager as GridLayoutManager).spanSizeLookup.getSpanSize(main.data.size))

        LiveApi.room(server.state, "900005")!!.remove("pwd")
        tap(grid(R.id.recycler), 0)
        assertEquals("xr", started().extras!!.getSerializable("fromType"))
        // Each posted random-entry event opens a room; over five tries, none is an ad entry (host
        // null), and all use source rm.
        repeat(5) {
            EventBus.getDefault().post(MessageEvent("RANDOEM_ENTER_LIVING_OPENAUTUMN"))
            val extras = started().extras!!
            assertTrue(extras.getParcelable<LiveModel>("liveModel")!!.host != null)
            assertEquals("rm", extras.getSerializable("fromType"))
        }
        // RoboTest resets isOpenGoldAutumn to false before each test, so the true value here comes
        // from this test's run.
        assertTrue(EnvironmentConfig.isOpenGoldAutumn)
    }
}
