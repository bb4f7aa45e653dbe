package com.talnorio.ads_google

import android.app.Activity
import android.widget.FrameLayout
import com.galmeto.base.env.EnvironmentConfig
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.nativead.NativeAd
import com.talbevia.live.RoboTest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric

class GoogleADSManagerTest : RoboTest() {
    private val activity by lazy { Robolectric.buildActivity(Activity::class.java).setup().get() }

    @After
    fun loadsSucceedAgain() {
        MobileAds.failLoads = false
    }

    @Test
    fun splashAdCompletesOnDismissAndOnFailure() {
        var completed = 0
        val listener = object : GoogleADSManager.OnShowAdCompleteListener {
            override fun onShowAdComplete() { completed++ }
        }
        GoogleADSManager.loadSplashAd(activity, EnvironmentConfig.splashAds, listener)
        advance(0)
        // A successful load ends through the show-then-dismiss path, and the listener has run
        // once.
        assertEquals(1, completed)
        MobileAds.failLoads = true
        GoogleADSManager.loadSplashAd(activity, EnvironmentConfig.splashAds, listener)
        advance(0)
        // A failed load must also complete the splash, counted as the second call, so the app goes
        // on without an ad.
        assertEquals(2, completed)
    }

    @Test
    fun bannerGoesIntoItsContainer() {
        val container = FrameLayout(activity)
        GoogleADSManager.loadBanner(activity, container, EnvironmentConfig.meBannerAs)
        advance(0)
        // The container's first child must be the AdView. Its single child is the grey box that
        // AdView adds only when the load succeeds.
        assertEquals(1, (container.getChildAt(0) as AdView).childCount)
    }

    @Test
    fun nativeBatchOfFiveReachesTheCallback() {
        var ads: List<NativeAd>? = null
        GoogleADSManager.loadNativeAds(activity, EnvironmentConfig.liveADS) { ads = it }
        advance(0)
        // One callback receives the whole batch of five ads, not one call per ad.
        assertEquals(5, ads?.size)
        MobileAds.failLoads = true
        var fallbacks = 0
        GoogleADSManager.loadNativeAds(activity, EnvironmentConfig.dongtaiADS, { ads = it }, { fallbacks++ })
        advance(0)
        assertEquals(0, ads?.size)
        // With every load failing, the callback still gets a list, empty here, and the fallback
        // runs once for each of the five failed ads.
        assertEquals(5, fallbacks)
    }

    @Test
    fun twoNativeBatchesAtOnceEachReachTheirCallback() {
        var first: List<NativeAd>? = null
        var second: List<NativeAd>? = null
        GoogleADSManager.loadNativeAds(activity, EnvironmentConfig.liveADS) { first = it }
        GoogleADSManager.loadNativeAds(activity, EnvironmentConfig.dongtaiADS, { second = it })
        advance(0)
        assertEquals(5, first?.size)
        assertEquals(5, second?.size)
    }
}
