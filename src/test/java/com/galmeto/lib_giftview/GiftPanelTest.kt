/*
 * Robolectric tests for the gift panel and its view model. The panel test adds the fragment from
 * GiftProviderImpl.requestGiftFragment to a bare activity, taps gift cells on the first ViewPager
 * page, and reads the label, receiver, balance and wealth texts; listener records every send as
 * name and count in sent. The buy test runs GiftViewViewModel against the server's first user,
 * whose coin and minor fields decide the outcome.
 */
package com.galmeto.lib_giftview

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.galmeto.base.BackpackListener
import com.galmeto.base.GiftModuleListener
import com.galmeto.base.bean.GiftModel
import com.galmeto.base.bean.GrabValueBean
import com.galmeto.base.bean.LoginModel
import com.galmeto.base.bean.PackbackPropModel
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.lib_giftview.adapter.GiftViewAdapter
import com.talbevia.live.RoboTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric

class GiftPanelTest : RoboTest() {
    private val sent = mutableListOf<String>()
    private val listener = object : GiftModuleListener, BackpackListener {
        override fun onSendGift(gift: GrabValueBean, num: Int) { sent += "${gift.grab_name} x$num" }
        override fun onSendBackpack(prop: PackbackPropModel, num: Int) { sent += "${prop.rucksackGrab?.grab_name} x$num" }
    }

    @Before
    fun signIn() = UserInfoManager.updateLoginModel(LoginModel().apply { uid = 100001; token = "t" })

    private fun coin() = server.state.domain("users").getAsJsonArray("users")[0].asJsonObject["coin"].asString

    @Test
    fun providerBuildsThePanelWhoseChoiceRepeatsAndIsSent() {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val provider = GiftProviderImpl()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, provider.requestGiftFragment("100001", "100002",
            "100002", "900001", "100002", false, false, listener, listener, 0, false, "", 0, 0, 0)).commitNow()
        fun text(id: Int) = host.findViewById<TextView>(id).text.toString()
        waitUntil("panel") { text(R.id.tvCoin) == "余额：1000" && host.findViewById<ViewPager>(R.id.vpGift).childCount > 0 }
        fun tap(position: Int) {
            // Advancing before and after each click lets pending posts and the redraw run, so the
            // cell exists and the label is updated.
            advance(50)
            val page = host.findViewById<ViewPager>(R.id.vpGift).getChildAt(0) as RecyclerView
            click(page.findViewHolderForAdapterPosition(position)!!.itemView)
            advance(50)
        }
        // a cid 1 gift steps through its repeat counts on each tap and wraps; another gift starts at 1
        val counts = (1..5).map { tap(0); text(R.id.tvNum) }
        assertEquals(listOf("玫瑰 x1", "玫瑰 x10", "玫瑰 x66", "玫瑰 x188", "玫瑰 x1"), counts)
        // choices counted faster than the page redraws still wrap
        val page = host.findViewById<ViewPager>(R.id.vpGift).getChildAt(0) as RecyclerView
        // updateSelection is called five times with no redraw in between; the count must still
        // wrap back to 1.
        repeat(5) { (page.adapter as GiftViewAdapter).updateSelection(0, 8, true, "1") }
        page.adapter!!.notifyDataSetChanged()
        advance(50)
        assertEquals("玫瑰 x1", text(R.id.tvNum))
        tap(0)
        // The tap before this makes it x10, which becomes the first entry of sent.
        click(host.findViewById(R.id.tvSend))
        tap(2)
        assertEquals("跑车 x1", text(R.id.tvNum))

        provider.setGoldCoins("100002", "Mia", 0)
        provider.setGoldCoins("7")
        provider.setWelPercent(40)
        provider.showWealthView(true)
        assertEquals(listOf("送给 Mia", "余额：7", "财富 40%"), listOf(text(R.id.tvReceiver), text(R.id.tvCoin), text(R.id.tvWealth)))
        provider.selectMaotai()
        advance(50)
        assertEquals("茅台 x1", text(R.id.tvNum))
        // selectBackPackMaoTai shows the backpack list; the send after it records the second entry
        // of sent.
        provider.selectBackPackMaoTai()
        assertEquals(View.VISIBLE, host.findViewById<View>(R.id.rvBackpack).visibility)
        click(host.findViewById(R.id.tvSend))
        assertEquals(listOf("玫瑰 x10", "茅台 x1"), sent)
        // After release() the provider no longer reaches the panel, so the balance stays at 7.
        provider.release()
        provider.setGoldCoins("1")
        assertEquals("余额：7", text(R.id.tvCoin))
    }

    @Test
    fun buyingIsBehindTheAgeCheckAndRefreshesTheBalance() {
        val vm = GiftViewViewModel(app)
        val car = GiftModel.GrabsBean().apply { id = "3" }
        server.state.domain("users").getAsJsonArray("users")[0].asJsonObject.addProperty("minor", true)
        vm.buyGrab("3", "900001", "100002", car, "500")
        // A refused buy posts nothing, so the test waits a fixed 30 rounds of 10 ms scheduler and
        // real time before checking that nothing arrived.
        repeat(30) { advance(10); Thread.sleep(10) }
        assertNull(vm.outGiftWrap.value)

        server.state.domain("users").getAsJsonArray("users")[0].asJsonObject.addProperty("minor", false)
        vm.buyGrab("3", "900001", "100002", car, "1000")
        waitUntil { vm.outGiftWrap.value != null }
        assertEquals(car, vm.outGiftWrap.value!!.grab)
        // The second buy leaves the server balance at 0 and reports mutil 2.
        assertEquals("2" to "0", vm.giftAnimation.value!!.mutil to coin())
        vm.loadCoinRemain()
        waitUntil { vm.coinBean.value != null }
        assertEquals("0", UserInfoManager.userInfo!!.coin)
    }
}
