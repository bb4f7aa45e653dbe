package com.talbevia.live

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import com.galmeto.base.env.ConstantCacha
import com.galmeto.base.env.EnvironmentConfig
import com.talbevia.server.StubServer
import org.junit.After
import org.junit.Assert.fail
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Runs a test against a fresh server replacement on 127.0.0.1, with the app pointed at it. */
@RunWith(RobolectricTestRunner::class)
abstract class RoboTest {
    lateinit var server: StubServer
    val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun startServer() {
        server = StubServer.start(0)
        System.setProperty("env.HOST_CONFIG", server.baseUrl())
        EnvironmentConfig.init(app)
        EnvironmentConfig.API_HOST = null
        // Kotlin objects outlive the app between tests: start each from the values a new install has
        ConstantCacha.run {
            isShowOpenLive = false; IS_REVIEW_ANCHOR = false; isXBOtherCharge = false; isPrivacyPolicy = false
            spIsShowAdv = false; isXBCharge = false; isReCharge = false; inFromFirstCharge = false; GIFT_TYPE = 0
        }
        EnvironmentConfig.run { showUnderAge = false; tsSwitch = false; isOpenGoldAutumn = false; MT_POINT = 0 }
    }

    @After
    fun stopServer() {
        server.stop()
    }

    /** Lets the main looper run (server answers arrive on it) until the condition holds. */
    fun waitUntil(what: String = "condition", timeoutMs: Long = 10000, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (cond()) return
            if (System.currentTimeMillis() > end) fail("timed out waiting for $what")
            Thread.sleep(10)
        }
    }

    fun advance(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** The next activity the app started, launched as the system would. */
    fun nextStarted(): Activity? {
        val intent: Intent = shadowOf(app).nextStartedActivity ?: return null
        val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    fun click(view: View) {
        view.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }
}
