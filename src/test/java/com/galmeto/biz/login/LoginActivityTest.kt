/*
 * Robolectric tests for LoginActivity that press its buttons and read the results from
 * UserInfoManager, the started intents and the server's users list. open() builds the activity
 * with the type and content extras. tips() collects the texts of the CommonTipDialogs that are
 * shown. googleSignIn() clicks the Google button, runs the sign-in activity that the request
 * started, lets the caller act there, and passes its result, or a given intent, back to the login
 * screen. Most tests tick the agreement box first, because login waits for it.
 */
package com.galmeto.biz.login

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.galmeto.base.bean.WebTransportModel
import com.galmeto.base.dialog.CommonTipDialog
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.helper.UserInfoManager
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.SignInHubActivity
import com.quararen.prouter.RoutePlaceholderActivity
import com.quararen.ut.SpUtil
import com.talbevia.live.RoboTest
import com.talbevia.live.activity.main.MainActivity
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import web.WebActivity

class LoginActivityTest : RoboTest() {
    /**
     * type 1 is the in-app login, which shows a back button and hides the tourist button (see
     * inAppLoginGoesBack); 0 is the entry screen.
     */
    private fun open(type: Int = 0, content: String? = null): LoginActivity =
        Robolectric.buildActivity(LoginActivity::class.java, Intent(app, LoginActivity::class.java)
            .putExtra("type", type).putExtra("content", content)).setup().get()

    private fun Activity.agree() = click(findViewById(R.id.cbAgree))

    private fun users() = server.state.domain("users").getAsJsonArray("users").map { it.asJsonObject }

    private fun tips(a: Activity) = (a as androidx.fragment.app.FragmentActivity).supportFragmentManager.fragments
        .filterIsInstance<CommonTipDialog>().map { it.requireView().findViewById<TextView>(R.id.tvContent).text.toString() }

    /** Google sign-in as the stand-in's sign-in screen answers it, after [pick] there. */
    private fun googleSignIn(login: LoginActivity, answer: Intent? = null, pick: Activity.() -> Unit = {}) {
        click(login.findViewById(R.id.loginByWeixin))
        // The Google button must have started an activity for result; its intent is used both to
        // build the sign-in screen and to answer the request.
        val request = shadowOf(login).nextStartedActivityForResult
        val hub = Robolectric.buildActivity(SignInHubActivity::class.java, request.intent).setup().get()
        hub.pick()
        // An explicit answer replaces whatever the sign-in screen returned, so a test can send an
        // account that has no token.
        shadowOf(login).receiveResult(request.intent, Activity.RESULT_OK, answer ?: shadowOf(hub).resultIntent)
    }

    @Test
    fun loginWaitsForTheAgreementWhichIsKept() {
        val login = open()
        click(login.findViewById(R.id.ivLoginTourist))
        assertEquals(View.VISIBLE, login.findViewById<View>(R.id.tvTipAgree).visibility)
        // No loading dialog may appear while the agreement box is unticked.
        assertNull(login.loadDialog)
        login.agree()
        assertEquals(View.GONE, login.findViewById<View>(R.id.tvTipAgree).visibility)
        val again = open()
        // The second activity restores the ticked state, so the choice is kept across screens.
        waitUntil("restored box") { again.findViewById<CheckBox>(R.id.cbAgree).isChecked }
    }

    @Test
    fun privacyPolicySwitchOffChecksTheBox() {
        server.state.domain("config").getAsJsonObject("switches").addProperty("privacyPolicy", false)
        val login = open()
        waitUntil("forced box") { login.findViewById<CheckBox>(R.id.cbAgree).isChecked }
        // With the privacyPolicy switch off, the box is ticked and the agreement is also stored
        // under isAgreeProtocol.
        assertTrue(SpUtil.get("protocolConfig").getBoolean("isAgreeProtocol", false))
    }

    @Test
    fun privacyPageFollowsTheLocale() {
        fun pageUrl(): String {
            click(open().findViewById(R.id.tvUserAgreement))
            val intent = shadowOf(app).nextStartedActivity
            assertEquals(WebActivity::class.java.name, intent.component!!.className)
            return (intent.getSerializableExtra(WebActivity.MODEL) as WebTransportModel).url
        }
        // Under the test's default qualifiers the page URL ends in lang=hk; switching to zh-rCN
        // must change it to lang=cn.
        assertTrue(pageUrl().endsWith("lang=hk"))
        RuntimeEnvironment.setQualifiers("zh-rCN")
        assertTrue(pageUrl().endsWith("lang=cn"))
    }

    @Test
    fun googleLoginReachesMainPageAndOffersTheUpdate() {
        val login = open()
        // The update offer appears before login and again on MainActivity after login.
        waitUntil("update offer") { tips(login).any { it.contains("修复已知问题") } }
        login.agree()
        googleSignIn(login) {
            findViewById<EditText>(R.id.signInEmail).setText("neo@example.com")
            click(findViewById(R.id.signInOk))
        }
        waitUntil("login") { login.isFinishing }
        assertEquals("neo", UserInfoManager.userInfo?.nickname)
        assertTrue(users().any { it.get("email").asString == "neo@example.com" })
        val main = nextStarted() as MainActivity
        waitUntil("update offer on main") { tips(main).isNotEmpty() }
    }

    @Test
    fun inAppLoginGoesBack() {
        GoogleSignIn.accounts.clear()
        GoogleSignIn.accounts.add(GoogleSignInAccount("lina@example.com", "Lina"))
        val login = open(type = 1)
        assertEquals(View.VISIBLE, login.findViewById<View>(R.id.ivBack).visibility)
        assertEquals(View.GONE, login.findViewById<View>(R.id.ivLoginTourist).visibility)
        login.agree()
        googleSignIn(login) { click((findViewById<View>(R.id.signInEmail).parent as ViewGroup).getChildAt(0)) }
        waitUntil("back") { login.isFinishing }
        assertEquals(100001, UserInfoManager.userId)
        // Reads every started intent and checks that none of them opens MainActivity.
        assertTrue(generateSequence { shadowOf(app).nextStartedActivity }.none { it.component!!.className == MainActivity::class.java.name })
    }

    @Test
    fun failuresShowTipOrToast() {
        val login = open()
        login.agree()
        googleSignIn(login, Intent().putExtra("email", "no-token@example.com"))
        waitUntil("tip") { tips(login).any { it.contains("尊贵的新用户") } }
        // Pointing API_HOST at a closed local port makes the tourist login fail at the network
        // level.
        EnvironmentConfig.API_HOST = "http://127.0.0.1:1/"
        click(login.findViewById(R.id.ivLoginTourist))
        waitUntil("toast") { ShadowToast.getTextOfLatestToast() == "网络异常，请稍后重试" }
        assertFalse(login.isFinishing)
    }

    @Test
    fun touristLoginReachesMainPage() {
        val login = open()
        login.agree()
        click(login.findViewById(R.id.ivLoginTourist))
        waitUntil("login") { login.isFinishing }
        val device = users().last().get("device").asString
        // The tourist account is created with a device id ending in 10001 and a nickname with the
        // expected prefix.
        assertTrue(device.endsWith("10001") && UserInfoManager.userInfo!!.nickname!!.startsWith("游客"))
        assertTrue(nextStarted() is MainActivity)
    }

    @Test
    fun phoneLoginOpensItsRouteWithType() {
        val login = open()
        login.agree()
        click(login.findViewById(R.id.ivLoginPhone))
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(RoutePlaceholderActivity::class.java.name, intent.component!!.className)
        assertEquals("/login/loginbyphone", intent.getStringExtra(RoutePlaceholderActivity.PATH))
        // The default of -1 tells a missing type apart from the expected 0.
        assertEquals(0, intent.getBundleExtra(RoutePlaceholderActivity.EXTRAS)!!.getInt("type", -1))
    }

    @Test
    fun entryScreenShowsContentTipAndBackLeavesTheApp() {
        val before = Robolectric.buildActivity(RoutePlaceholderActivity::class.java).setup().get()
        val login = open(content = "账号已在别处登录")
        assertTrue(tips(login).contains("账号已在别处登录"))
        login.onBackPressed()
        // Pressing back on the entry screen also finishes the activity started before it, so the
        // app is left.
        assertTrue(login.isFinishing && before.isFinishing)
    }
}
