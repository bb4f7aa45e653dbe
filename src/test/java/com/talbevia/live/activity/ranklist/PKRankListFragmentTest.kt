/*
 * Tests the PK rank tab of MainActivity. The host fragment is found by its tab tag, and the
 * ranking list inside it by its container id. rows reads the nicknames in the list adapter, and
 * header reads the pair shown above it. The tests switch days, empty the ranking, and scroll to
 * watch the host's title bar fill in.
 */
package com.talbevia.live.activity.ranklist

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonArray
import com.talbevia.live.R
import com.talbevia.live.RoboTest
import com.talbevia.live.activity.main.MainActivity
import com.talbevia.server.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

class PKRankListFragmentTest : RoboTest() {
    private lateinit var host: View
    private lateinit var page: PKRankListFragment
    private val rows get() = page.rankListAdapter.data.map { it.nickname }
    private fun header(id: Int) = page.rankListAdapter.headerLayout.findViewById<TextView>(id)

    private fun openRankTab() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val tabs = activity.findViewById<android.widget.LinearLayout>(com.talbevia.live.R.id.llTabs)
        // The tab index is found by its label, so the host fragment's tag tab$index matches
        // wherever the tab sits.
        val index = (0 until tabs.childCount).first { (tabs.getChildAt(it) as TextView).text == activity.getString(com.talbevia.live.R.string.tab_rank) }
        click(tabs.getChildAt(index))
        val hostFragment = activity.supportFragmentManager.findFragmentByTag("tab$index") as PKRankHostFragment
        host = hostFragment.requireView()
        page = hostFragment.childFragmentManager.findFragmentById(R.id.flRankHost) as PKRankListFragment
    }

    @Test
    fun todayAndYesterdayTabsShowEachDaysRanking() {
        openRankTab()
        waitUntil("today's list") { rows.isNotEmpty() }
        assertEquals(listOf("Mia", "小雨", "Aisha"), rows)
        assertEquals(View.VISIBLE, page.rankListAdapter.headerLayout.findViewById<View>(R.id.rlHeaderRoot).visibility)
        assertEquals("Lina", header(R.id.tvViewerName).text.toString())
        assertEquals("Mia", header(R.id.tvAnchorName).text.toString())

        click(header(R.id.tvYesterday))
        waitUntil("yesterday's list") { rows.first() == "Aisha" }
        assertEquals(listOf("Aisha", "小雨", "Mia"), rows)
        assertEquals("Mia", header(R.id.tvViewerName).text.toString())
        assertEquals("Aisha", header(R.id.tvAnchorName).text.toString())
    }

    @Test
    fun dayWithoutResultsHidesThePair() {
        server.state.domain("rank").add("pk", JsonArray())
        openRankTab()
        waitUntil("answer") { page.rankListAdapter.headerLayout.findViewById<View>(R.id.rlHeaderRoot).visibility == View.GONE }
        // The extra 200 ms checks that the pair stays hidden after any later work.
        advance(200)
        assertEquals(View.GONE, page.rankListAdapter.headerLayout.findViewById<View>(R.id.rlHeaderRoot).visibility)
        assertEquals(emptyList<String>(), rows)
    }

    @Test
    fun scrollingTheListFillsTheHostsTitleBar() {
        val pk = server.state.domain("rank").getAsJsonArray("pk")
        // Eight more results for today (dayAgo 0) join the three starting entries: 3 + 8 = 11
        // rows, enough to scroll.
        for (i in 1..8) pk.add(StubServer.json("dayAgo", 0, "auid", "10010$i", "uid", "100001", "score", i))
        openRankTab()
        waitUntil("today's list") { rows.size == 11 }
        val bar = host.findViewById<View>(R.id.tvRankTitle).background
        // At the top of the list the bar's background is fully transparent; after 110 px it is
        // partly filled, and after 410 px in total it is opaque at 255.
        assertEquals(0, bar.alpha)
        val list = page.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        list.scrollBy(0, 110)
        assertTrue(bar.alpha in 1..254)
        list.scrollBy(0, 300)
        assertEquals(255, bar.alpha)
    }
}
