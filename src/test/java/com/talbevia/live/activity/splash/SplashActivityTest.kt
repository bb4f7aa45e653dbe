/*
 * Checks SplashActivity's consent step under Robolectric. On a first launch, ProtocolTipDialog
 * must be showing and no other activity may start. A decline followed by an accept in
 * ProtocolAgainTipDialog must close the first dialog and keep it away on a later launch.
 */
package com.talbevia.live.activity.splash

import android.content.Intent
import com.galmeto.biz.login.ProtocolAgainTipDialog
import com.galmeto.biz.login.ProtocolTipDialog
import com.talbevia.live.R
import com.talbevia.live.RoboTest
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class SplashActivityTest : RoboTest() {
    /**
     * Starts the activity as the launcher would, with ACTION_MAIN and CATEGORY_LAUNCHER. setup()
     * takes it through create, start and resume before get() returns it.
     */
    private fun launch() = Robolectric.buildActivity(SplashActivity::class.java,
        Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get()

    @Test
    fun freshInstallShowsProtocolDialogAndFetchesNothing() {
        val splash = launch()
        val dialog = splash.supportFragmentManager.findFragmentByTag("ProtocolTipDialog") as ProtocolTipDialog
        // An attached fragment is not enough: takeIf turns a dialog that is not showing into null,
        // so the check fails unless the window is really up.
        assertNotNull(dialog.dialog?.takeIf { it.isShowing })
        advance(1500)
        // Even after advance(1500), no activity has been started, so the splash waits while
        // consent is pending.
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun declineThenAcceptStoresFlagAndIsNotAskedAgain() {
        val splash = launch()
        val first = splash.supportFragmentManager.findFragmentByTag("ProtocolTipDialog") as ProtocolTipDialog
        click(first.requireView().findViewById(R.id.tvDisagree))
        val again = splash.supportFragmentManager.findFragmentByTag("ProtocolAgainTipDialog") as ProtocolAgainTipDialog
        click(again.requireView().findViewById(R.id.tvAgree))
        assertNull(splash.supportFragmentManager.findFragmentByTag("ProtocolTipDialog"))
        // A second, fresh launch proves the answer outlives the first instance, because its setup
        // adds no ProtocolTipDialog.
        assertNull(launch().supportFragmentManager.findFragmentByTag("ProtocolTipDialog"))
    }
}
