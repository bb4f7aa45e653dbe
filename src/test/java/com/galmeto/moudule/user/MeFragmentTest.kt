/*
 * Checks the MeFragment page of MainActivity against the stub server's user 100001, who is signed
 * in before every test. open builds MainActivity, clicks the tab whose label matches tab_me and
 * waits until the header shows the user's ID. choose opens the online-status dialog from the
 * status icon and picks an option. The tests cover the header, a stored status change, a refused
 * one, and the page each entry opens.
 */
package com.galmeto.moudule.user

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.galmeto.base.bean.LoginModel
import com.galmeto.base.bean.WebTransportModel
import com.galmeto.base.env.ConstantCacha
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.customerservicemodule.CustomerserviceManager
import com.galmeto.moudule.user.dialog.OnlineChooseDialog
import com.quararen.prouter.RoutePlaceholderActivity
import com.talbevia.live.RoboTest
import com.talbevia.live.activity.main.MainActivity
import com.talbevia.server.UserApi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import web.CommonWebActivity
import web.WebActivity

class MeFragmentTest : RoboTest() {
    private lateinit var page: MeFragment
    /**
     * Each lookup goes through requireView, so these helpers only work after open.
     */
    private fun view(id: Int) = page.requireView().findViewById<View>(id)
    private fun text(id: Int) = (view(id) as TextView).text.toString()
    /**
     * Reads the live server record, so properties added through it are what the next header load
     * returns.
     */
    private fun user() = UserApi.find(server.state, "100001")!!

    @Before
    fun login() {
        UserInfoManager.updateLoginModel(LoginModel().apply { uid = 100001; token = "t" })
        ConstantCacha.spIsShowAdv = false
    }

    private fun open() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val tabs = main.findViewById<LinearLayout>(com.talbevia.live.R.id.llTabs)
        // The tab is found by its label, not by its position in llTabs.
        click((0 until tabs.childCount).map { tabs.getChildAt(it) as TextView }.first { it.text == main.getString(com.talbevia.live.R.string.tab_me) })
        page = main.supportFragmentManager.fragments.first { it is MeFragment } as MeFragment
        waitUntil("header") { text(R.id.tvID) == "ID：100001" }
    }

    private fun choose(option: Int) {
        click(view(R.id.imgOnline))
        val dialog = page.childFragmentManager.findFragmentByTag("OnlineChooseDialog") as OnlineChooseDialog
        click(dialog.requireView().findViewById(option))
    }

    @Test
    fun headerShowsTheServersUser() {
        // Both values are set on the server before open, so the header shows them only if it loads
        // the user from the server.
        user().addProperty("nickname", "Lina S")
        user().addProperty("concern", "7")
        MeFragment().setUserVisibleHint(true) // as a pager may, before the page's view exists
        open()
        assertEquals("Lina S", text(R.id.tvName))
        assertEquals("7", text(R.id.tvFollowNumber))
        assertEquals("34", text(R.id.tvFansNumber))
        assertTrue(view(R.id.imgOnline).isSelected)
        // The loaded profile is also copied into UserInfoManager.
        assertEquals("Lina S", UserInfoManager.getUserInfo()!!.nickname)
    }

    @Test
    fun choosingInvisibleStoresZeroAndClearsTheIcon() {
        open()
        choose(R.id.tvInvisible)
        waitUntil("icon cleared") { !view(R.id.imgOnline).isSelected }
        // Invisible is stored as "0" both on the server and in the cached profile.
        assertEquals("0", user().get("online_status").asString)
        assertEquals("0", UserInfoManager.getUserInfo()!!.online_status)
        assertEquals("已设置为隐身状态", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun refusedStatusChangeToastsAndKeepsTheIcon() {
        open()
        // With user 100001 gone from the server, the status request fails, and the icon and the
        // cached "1" stay as they were.
        UserApi.users(server.state).remove(user())
        choose(R.id.tvInvisible)
        waitUntil("toast") { ShadowToast.getTextOfLatestToast() == "设置失败" }
        assertTrue(view(R.id.imgOnline).isSelected)
        assertEquals("1", UserInfoManager.getUserInfo()!!.online_status)
    }

    @Test
    fun entriesOpenTheirPages() {
        open()
        // Earlier starts are cleared, so the first intent taken next is the wallet's.
        val started = shadowOf(app).apply { clearNextStartedActivities() }
        click(view(R.id.llMyWallet))
        var intent = started.nextStartedActivity
        assertEquals(CommonWebActivity::class.java.name, intent.component!!.className)
        val model = intent.getSerializableExtra(WebActivity.MODEL) as WebTransportModel
        assertEquals(server.baseUrl() + "h5/pay?type=4", model.url)
        assertEquals("充值", model.title)
        // Each triple gives a view to click, the route path it must open, and an optional key with
        // an Int value expected in the route's extras bundle. Where the key is null, no extras are
        // checked.
        for ((id, path, extra) in listOf(Triple(R.id.ivAvatar, "/userCenter/userPersonData", "uid" to 100001),
            Triple(R.id.llEdit, "/userCenter/userPersonData", "uid" to 100001), Triple(R.id.tvName, "/userCenter/userPersonData", "uid" to 100001),
            Triple(R.id.llFollow, "/userCenter/FansFollow", "type" to 1), Triple(R.id.llFans, "/userCenter/FansFollow", "type" to 0),
            Triple(R.id.llAccount, "/userCenter/AccountSafeActivity", null), Triple(R.id.llSetting, "/userCenter/setting", null))) {
            click(view(id))
            intent = started.nextStartedActivity
            assertEquals(RoutePlaceholderActivity::class.java.name, intent.component!!.className)
            assertEquals(path, intent.getStringExtra(RoutePlaceholderActivity.PATH))
            extra?.let { assertEquals(it.second, intent.getBundleExtra(RoutePlaceholderActivity.EXTRAS)!!.getInt(it.first)) }
        }
        click(view(R.id.ivService))
        intent = started.nextStartedActivity
        // The chat page is matched by its class name as a string, and the peer comes from
        // CustomerserviceManager.
        assertEquals("com.galmeto.module_fakechat.GCChatActivity", intent.component!!.className)
        assertEquals("官方客服", intent.getStringExtra("name"))
        assertEquals(CustomerserviceManager.SERVICE_PEER, intent.getStringExtra("peer"))
        // Statistics reports arrive asynchronously, so the test waits until both keys are on the
        // server.
        waitUntil("statistics") { server.state.domain("config").getAsJsonObject("statistics").let { it.has("3_lxkf") && it.has("3_sz") } }
    }
}
