/*
 * Drives the moment feed tab of MainActivity against the local server and checks three behaviours:
 * where ad rows (momentType 1) land across two pages, how the first-charge gate refuses the next
 * page and offers a room instead, and how shielding a moment from the detail page removes it
 * everywhere. openFeed builds MainActivity, taps the feed tab and waits for the first page.
 * scrollToEnd and row move a list so that paging starts or view holders get bound. Each test runs
 * after RoboTest's fresh server and flag reset, and then after signIn's own overrides.
 */
package com.quararen.moment.dynamic

import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galmeto.base.bean.LoginModel
import com.galmeto.base.dialog.FirstChargeDialog
import com.galmeto.base.env.ConstantCacha
import com.galmeto.base.helper.UserInfoManager
import com.google.android.gms.ads.MobileAds
import com.quararen.moment.R
import com.quararen.moment.dynamic.page.MomentListActivity
import com.quararen.moment.dynamic.page.MomentListFragment
import com.galmeto.live.room.ViewerActivity.ViewerLiveRoomActivity
import com.quararen.ut.SpUtil
import com.talbevia.live.RoboTest
import com.talbevia.live.activity.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class NewMomentFragmentTest : RoboTest() {
    @Before
    fun signIn() {
        // JUnit runs RoboTest's @Before first, so these values override its fresh-install
        // defaults. The uid 100001 is also part of the local store key checked in the shield test.
        UserInfoManager.updateLoginModel(LoginModel().apply { uid = 100001; token = "t" })
        ConstantCacha.spIsShowAdv = true
        ConstantCacha.isXBOtherCharge = false
        ConstantCacha.isReCharge = false
        MobileAds.failLoads = false
    }

    private fun openFeed(): NewMomentFragment {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val tabs = main.findViewById<LinearLayout>(com.talbevia.live.R.id.llTabs)
        click((0 until tabs.childCount).map { tabs.getChildAt(it) as TextView }.first { it.text == "动态" })
        val feed = main.supportFragmentManager.fragments.filterIsInstance<NewMomentFragment>().first()
        // The first page arrives on the main looper, so the test waits on adapter data rather than
        // on a fixed delay. The extra 100 ms lets posted layout work run before rows are read.
        waitUntil("first page") { feed.adapter.data.isNotEmpty() }
        advance(100)
        return feed
    }

    private fun ads(feed: NewMomentFragment) = feed.adapter.data.indices.filter { feed.adapter.data[it].momentType == 1 }

    private fun scrollToEnd(rv: RecyclerView) {
        // 100000 px overshoots any first page, so the list reaches its last row and asks for the
        // next page.
        rv.scrollBy(0, 100000)
        advance(100)
    }

    @Test
    fun hotFeedPutsAdsAfterTwoThenEveryFourAcrossPages() {
        val feed = openFeed()
        // Two moments come first, then an ad, then four moments between ads: 2, 2+5=7, 7+5=12. The
        // first page therefore holds 13 entries, 10 of them moments.
        assertEquals(listOf(2, 7, 12), ads(feed))
        scrollToEnd(feed.rvMomentList())
        waitUntil("second page") { feed.adapter.data.size > 13 }
        // The second page keeps counting from the first: ads at 12+5=17 and 17+5=22, with moment
        // 5020 as the last entry.
        assertEquals(listOf(2, 7, 12, 17, 22), ads(feed))
        assertEquals("5020", feed.adapter.data.last().id)
    }

    @Test
    fun firstChargeGateRefusesPageOneAndOffersARoom() {
        ConstantCacha.isXBOtherCharge = true
        // Only rooms without a pwd field stay on the server, so any room the offer picks has none.
        server.state.domain("live").getAsJsonArray("rooms").removeAll { it.asJsonObject.has("pwd") }
        val feed = openFeed()
        scrollToEnd(feed.rvMomentList())
        val dialog = feed.requireActivity().supportFragmentManager.findFragmentByTag("FirstChargeDialog") as FirstChargeDialog
        // Half a second more gives a refused page time to show up; the size staying at 13 shows
        // that page two was not added.
        advance(500)
        assertEquals(13, feed.adapter.data.size)
        click(dialog.requireView().findViewById(com.talbevia.live.R.id.tvFirstChargeGo))
        waitUntil("room") { shadowOf(app).peekNextStartedActivity() != null }
        val room = shadowOf(app).nextStartedActivity
        assertEquals(ViewerLiveRoomActivity::class.java.name, room.component!!.className)
        // This extra marks the room visit as coming from the first-charge offer.
        assertTrue(room.extras!!.getBoolean("inFromFirstCharge"))
    }

    @Test
    fun detailPageOpensAtTappedMomentAndShieldStaysHidden() {
        // The home tab (tab 0 of MainActivity) fetches the recharge state, which sets
        // ConstantCacha.isXBCharge; the moment list page then refuses page 2 behind its
        // first-charge gate. This test is about paging, so the first-charge offer is off.
        server.state.domain("home").addProperty("firstCharge", false)
        val feed = openFeed()
        click(feed.rvMomentList().row(3))
        val page = nextStarted() as MomentListActivity
        val list = page.supportFragmentManager.fragments.first() as MomentListFragment
        assertEquals(3, list.position)
        // The detail page starts with the 13 entries of the feed's first page, opened at the
        // tapped position.
        assertEquals(13, list.momentList.size)
        waitUntil("topics") { list.requireView().findViewById<LinearLayout>(R.id.llTopicContainer).childCount == 3 }
        val shielded = list.momentList[3]
        val rv = list.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        click(rv.row(3).findViewById(R.id.tvShield))
        waitUntil("shield") { !list.momentList.contains(shielded) }
        // Shielding in the detail page also drops the moment from the feed fragment's own list.
        // Both the server and the local store key MomentModel100001 record its id.
        assertFalse(feed.momentList.any { it.id == shielded.id })
        assertTrue(server.state.domain("moment").getAsJsonObject("shields").toString().contains(shielded.id))
        assertTrue(SpUtil.get("MomentModel100001").getString("MomentModel")!!.contains(shielded.id))
        rv.scrollBy(0, 100000)
        // The message carries the current ids, so a timeout shows what the list held. After one
        // shield, 12 entries plus a second page of 10 gives 22.
        waitUntil("list page 2 " + list.momentList.map { it.id }) { list.momentList.last().id == "5020" }
        assertEquals(22, list.momentList.size)
        // A newly built MainActivity loads the feed again, and the shielded id stays out of it.
        val again = openFeed()
        assertFalse(again.momentList.any { it.id == shielded.id })
    }

    private fun RecyclerView.row(i: Int): android.view.View {
        // A view holder exists only for laid-out rows, so the list scrolls there and lets layout
        // run first; the !! fails the test if the row still isn't bound.
        scrollToPosition(i)
        advance(100)
        return findViewHolderForAdapterPosition(i)!!.itemView
    }

    private fun NewMomentFragment.rvMomentList() = requireView().findViewById<RecyclerView>(R.id.rvMomentList)
}
