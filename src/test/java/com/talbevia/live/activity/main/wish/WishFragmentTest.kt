/*
 * Tests the wish tab of MainActivity against the local server: an empty wall, making a wish
 * through MakeWishDialog and SendWishDialog, and opening and fulfilling a wish through
 * GetWishDialog. Each test instance has one activity controller. open sets it up, and recreate
 * later recreates it to act as a rotation. showTab then taps the wish tab and reads page again, so
 * fm and rv follow the current fragment. Dialogs are found by tag in the page's child fragment
 * manager.
 */
package com.talbevia.live.activity.main.wish

import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galmeto.base.bean.LoginModel
import com.galmeto.base.env.ConstantCacha
import com.galmeto.base.helper.UserInfoManager
import com.talbevia.live.R
import com.talbevia.live.RoboTest
import com.talbevia.live.activity.main.MainActivity
import com.talbevia.live.dialog.GetWishDialog
import com.talbevia.live.dialog.MakeWishDialog
import com.talbevia.server.WishApi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowToast

class WishFragmentTest : RoboTest() {
    private lateinit var page: WishFragment
    private val fm get() = page.childFragmentManager
    private val rv get() = page.requireView().findViewById<RecyclerView>(R.id.rvWishList)
    private fun text(root: View, id: Int) = root.findViewById<TextView>(id).text.toString()

    @Before
    fun login() {
        UserInfoManager.updateLoginModel(LoginModel().apply { uid = 100001; token = "t" })
        ConstantCacha.spIsShowAdv = false
    }

    /**
     * Built when the test instance is made; open must run setup before recreate reuses it.
     */
    private val main = Robolectric.buildActivity(MainActivity::class.java)

    private fun open() = showTab(main.setup().get())

    /** As a rotation does: the page and its shown dialog come back from saved state. */
    private fun recreate() = showTab(main.recreate().get())

    private fun showTab(activity: MainActivity) {
        val tabs = activity.findViewById<LinearLayout>(R.id.llTabs)
        click((0 until tabs.childCount).map { tabs.getChildAt(it) as TextView }.first { it.text == activity.getString(R.string.tab_wish) })
        // Recreation makes a new WishFragment, so page must be looked up again after each one.
        page = activity.supportFragmentManager.fragments.first { it is WishFragment } as WishFragment
    }

    @Test
    fun emptyWallShowsBlankAndDisablesTheButton() {
        // Empties the server's wish list in place, one entry at a time.
        WishApi.wishes(server.state).run { while (size() > 0) remove(0) }
        open()
        val v = page.requireView()
        waitUntil("blank view") { v.findViewById<View>(R.id.llBlank).visibility == View.VISIBLE }
        assertFalse(v.findViewById<View>(R.id.conWishing).isEnabled)
        // currentTextColor is an Int, while the literal 0xFFCCCCCC exceeds Int.MAX_VALUE and so is
        // a Long, which toInt converts.
        assertEquals(0xFFCCCCCC.toInt(), v.findViewById<TextView>(R.id.tvWishing).currentTextColor)
    }

    @Test
    fun makingAWishSendsItAndShowsItFirst() {
        open()
        // childCount counts laid-out rows: three wishes on the starting wall.
        waitUntil("the wall") { rv.childCount == 3 }
        assertTrue(page.requireView().findViewById<View>(R.id.conWishing).isEnabled)
        click(page.requireView().findViewById(R.id.conWishing))
        val make = fm.findFragmentByTag("MakeWishDialog") as MakeWishDialog
        click(make.requireView().findViewById(R.id.tvMakeWish))
        // An empty text is refused with a toast before anything is sent.
        waitUntil("refusal") { ShadowToast.getTextOfLatestToast() == "请写下你的心愿" }
        make.requireView().findViewById<EditText>(R.id.etWish).setText("想看一次日出直播")
        click(make.requireView().findViewById(R.id.tvMakeWish))
        waitUntil("send dialog") { fm.findFragmentByTag("SendWishDialog") != null }
        waitUntil("new wish") { rv.childCount == 4 && text(rv.getChildAt(0), R.id.tvWishContent) == "想看一次日出直播" }
        assertFalse(make.isAdded)
        // The server appends the new wish last, while the wall shows it first.
        val saved = WishApi.wishes(server.state).last().asJsonObject
        assertEquals("100001", saved.get("uid").asString)
        assertEquals("Lina", text(rv.getChildAt(0), R.id.tvWishName))

        // a wish written across a rotation still reaches the page, and the button adds no second dialog
        fm.findFragmentByTag("SendWishDialog")!!.let { fm.beginTransaction().remove(it).commitNow() }
        // This click shows MakeWishDialog before the rotation, so after recreate the dialog comes
        // back from saved state, and the second click must not add another.
        click(page.requireView().findViewById(R.id.conWishing))
        recreate()
        click(page.requireView().findViewById(R.id.conWishing))
        val again = fm.findFragmentByTag("MakeWishDialog") as MakeWishDialog
        assertEquals(1, fm.fragments.count { it is MakeWishDialog })
        again.requireView().findViewById<EditText>(R.id.etWish).setText("再许一个")
        click(again.requireView().findViewById(R.id.tvMakeWish))
        // Waits for both the send dialog and the dismissal of the restored dialog.
        waitUntil("send dialog") { fm.findFragmentByTag("SendWishDialog") != null && !again.isAdded }
    }

    @Test
    fun tappingAWishOpensItAndAnOpenOneCanBeFulfilled() {
        open()
        waitUntil("the wall") { rv.childCount == 3 }
        click(rv.getChildAt(0))
        recreate() // a rotation keeps the opened wish
        val get = fm.findFragmentByTag("GetWishDialog") as GetWishDialog
        assertEquals("求一起连麦PK", text(get.requireView(), R.id.tvWishContent))
        click(get.requireView().findViewById(R.id.tvGetWish))
        // Child 0 on screen is server entry 2, because the wall lists the three starting wishes in
        // reverse of server order; that is why status 1 is read at index 2.
        waitUntil("fulfilled") { !get.isAdded && text(rv.getChildAt(0), R.id.tvWishState) == "已由 Lina 实现" }
        assertEquals(1, WishApi.wishes(server.state)[2].asJsonObject.get("status").asInt)
        assertEquals("已帮TA实现心愿", ShadowToast.getTextOfLatestToast())
        // A fulfilled wish can only be looked at.
        click(rv.getChildAt(1))
        val done = fm.findFragmentByTag("GetWishDialog") as GetWishDialog
        assertEquals(View.GONE, done.requireView().findViewById<View>(R.id.tvGetWish).visibility)
    }
}
