/*
 * Checks where SplashActivity routes once consent is settled. The cases are an accept on the
 * protocol dialog, an auto-login with a cached user, a tap on cdvTime and an unreachable host.
 * Each case ends by asserting which activity, if any, was started next. Switches in the test
 * server's config are set opposite to the local ConstantCacha fields. A test can then wait until
 * the fetched config has been copied in.
 */
package com.talbevia.live.activity.splash

import android.content.Intent
import com.galmeto.base.bean.LoginModel
import com.galmeto.base.env.ConstantCacha
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.biz.login.LoginActivity
import com.galmeto.biz.login.ProtocolTipDialog
import com.quararen.ut.SpUtil
import com.talbevia.live.R
import com.talbevia.live.RoboTest
import com.talbevia.live.activity.main.MainActivity
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class SplashRouteTest : RoboTest() {
    private fun launch() = Robolectric.buildActivity(SplashActivity::class.java,
        Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get()

    /**
     * Sets isReadProtocol under protocolConfig before launch in the tests that need to start past
     * the consent dialog.
     */
    private fun protocolRead() = SpUtil.get("protocolConfig").putBoolean("isReadProtocol", true)

    /**
     * Edits the switches object of the server's config domain, so a later config fetch returns key
     * with the value on.
     */
    private fun switch(key: String, on: Boolean) =
        server.state.domain("config").getAsJsonObject("switches").addProperty(key, on)

    @Test
    fun acceptRunsChainThenLoginPageOnceAfterASecond() {
        switch("spIsShowAdv", false)
        switch("reviewAnchor", true)
        // The local values start opposite to the server's (true vs false, false vs true), so the
        // wait below passes only after the switches from the server have been applied.
        ConstantCacha.spIsShowAdv = true
        ConstantCacha.IS_REVIEW_ANCHOR = false
        val splash = launch()
        val dialog = splash.supportFragmentManager.findFragmentByTag("ProtocolTipDialog") as ProtocolTipDialog
        click(dialog.requireView().findViewById(R.id.tvAgree))
        waitUntil("switches") { !ConstantCacha.spIsShowAdv && ConstantCacha.IS_REVIEW_ANCHOR }
        // The config is in but nothing has been started yet. peek leaves the queue untouched for
        // the later nextStarted().
        assertNull(shadowOf(app).peekNextStartedActivity())
        advance(1000)
        // The login page opens one second later.
        assertTrue(nextStarted() is LoginActivity)
        advance(1000)
        // Another second adds no second start, so the route fires once only.
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun cachedUserAutoLogsInAndReachesMainAfterTheSplashAd() {
        switch("spIsShowAdv", true)
        protocolRead()
        // A cached uid 100001 with token t gives the splash a user to log in automatically instead
        // of showing the login page.
        UserInfoManager.updateLoginModel(LoginModel().apply { uid = 100001; token = "t" })
        launch()
        // The wait has no fixed delay, because the splash-ad callbacks and the login reply arrive
        // on their own schedule.
        waitUntil("main page") { shadowOf(app).peekNextStartedActivity() != null }
        assertTrue(nextStarted() is MainActivity)
        val user = server.state.domain("users").getAsJsonArray("users")[0].asJsonObject
        // After the login, the server's first user must hold a token other than tok100001.
        assertNotEquals("tok100001", user.get("token").asString)
    }

    @Test
    fun skipRoutesAtOnceAndOnlyOnce() {
        protocolRead()
        // cdvTime is clicked right after launch, with no advance, and the login page must already
        // be the next started activity.
        click(launch().findViewById(R.id.cdvTime))
        assertTrue(nextStarted() is LoginActivity)
        advance(5000)
        // Five more seconds pass without another start, so the timer that the tap cut short does
        // not route a second time.
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun unreachableServerStillReachesLoginPage() {
        // Points the config host at port 1 of the loopback address, where no server is expected to
        // answer.
        System.setProperty("env.HOST_CONFIG", "http://127.0.0.1:1/")
        protocolRead()
        UserInfoManager.updateLoginModel(LoginModel().apply { uid = 100001; token = "t" })
        ConstantCacha.spIsShowAdv = false
        launch()
        waitUntil("auto login failure") { ConstantCacha.spIsShowAdv && ShadowToast.getTextOfLatestToast()?.contains("127.0.0.1:1") == true }
        advance(1000)
        assertTrue(nextStarted() is LoginActivity)
    }
}
