package com.galmeto.live.room

import android.view.View
import android.widget.ImageView
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.launcher.ARouter
import com.galmeto.base.bean.EntenModel
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.bean.LoginModel
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.live.R
import com.galmeto.live.room.ViewerActivity.ViewerLiveRoomActivity
import com.google.gson.JsonPrimitive
import com.talbevia.live.RoboTest
import com.talbevia.live.text
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class RoomControlsTest : RoboTest() {
    private fun open(): ViewerLiveRoomActivity {
        UserInfoManager.updateLoginModel(LoginModel().apply { uid = 100001; token = "t"; nickname = "Lina" })
        EnvironmentConfig.showUnderAge = true
        val live = LiveModel().apply { avRoomId = "900001"; host = LiveModel.Host().apply { uid = "100002"; nickname = "Mia" } }
        ARouter.getInstance().build("/liveroom/ViewerLiveRoomActivity").withParcelable("liveModel", live)
            .withSerializable("entenModel", EntenModel().apply { hostUid = "100002"; channel = "900001" }).navigation(app)
        return nextStarted() as ViewerLiveRoomActivity
    }

    private fun ViewerLiveRoomActivity.tap(control: Int, tag: String): View {
        click(findViewById(control))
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
        waitUntil { link.text(R.id.tvLink) == "确定连麦" }
        click(link.findViewById(R.id.tvLink))
        waitUntil { link.findViewById<View>(R.id.linLinkWait).visibility == View.VISIBLE }
        val requests = server.state.domain("linkmic").getAsJsonObject("rooms").getAsJsonObject("100002").getAsJsonArray("requests")
        assertTrue(requests.contains(JsonPrimitive(100001)))
    }

    @Test
    fun theMaotaiJoinPicksTheMaotaiGift() {
        val room = open()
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
        while (prids.size() > 0) prids.remove(0)
        listOf("98", "96").forEach { prids.add(it) }
        val room = open()
        click(room.findViewById(R.id.tvPingan))
        waitUntil { room.supportFragmentManager.findFragmentByTag("PinganAni") != null }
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
}
