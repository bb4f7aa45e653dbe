/*
 * Wraps Google Mobile Ads in one singleton for a banner, an app-open splash ad and batches of
 * native ads. Splash and native results come back through callbacks, not return values. The splash
 * path calls OnShowAdCompleteListener when loading fails and from two of the three full-screen
 * callbacks. Both native overloads assign the shared adLoader field and collect a batch's ads into a
 * list that is handed to the caller once that batch's own loader has finished.
 */
package com.talnorio.ads_google

import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.ViewGroup
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions

object GoogleADSManager {
    private const val TAG = "ZJC"

    /**
     * Holds the last id passed to loadSplashAd; each new call overwrites it.
     */
    private var splashAdId = ""
    /**
     * Set when a splash ad arrives and reset to null by each full-screen callback, so it holds an
     * ad only from load until one of those callbacks runs.
     */
    private var appOpenAd: AppOpenAd? = null
    /**
     * Reading this before a loadNativeAds call has assigned it throws
     * UninitializedPropertyAccessException. It holds the last call's loader; the lambdas of each
     * call check their own loader.
     */
    lateinit var adLoader: AdLoader

    fun initialize(context: Context) {
        MobileAds.initialize(context) { onInitializationComplete(it) }
    }


    private fun onInitializationComplete(initializationStatus: InitializationStatus) {

    }

    /**
     * Sizes the view at 300 by 150 dp and attaches it to parentGroup before adRequest is handed to
     * it; each call adds a new AdView, so repeated calls stack views in parentGroup.
     */
    fun loadBanner(context: Context, parentGroup: ViewGroup, adsId: String) {
        val adRequest = AdRequest.Builder().build()
        AdView(context).apply {
            setAdSize(AdSize(300, 150))
            setAdUnitId(adsId)
            parentGroup.addView(this)
            loadAd(adRequest)
        }
    }


    fun loadSplashAd(
        context: Activity,
        loadSplashID: String,
        onShowAdCompleteListener: OnShowAdCompleteListener
    ) {
        splashAdId = loadSplashID
        val request = AdRequest.Builder().build()
        // Orientation 1 = portrait
        AppOpenAd.load(context, splashAdId, request,
            1, object :
                AppOpenAd.AppOpenAdLoadCallback() {
                // The callback is attached before appOpenAd!!.show(context) runs, so it is in place
                // for whatever that call triggers.
                override fun onAdLoaded(ad: AppOpenAd) {
                    appOpenAd = ad
                    appOpenAd!!.setFullScreenContentCallback(object : FullScreenContentCallback() {
                        override fun onAdDismissedFullScreenContent() {
                            // Called when fullscreen content is dismissed.
                            appOpenAd = null

                            onShowAdCompleteListener.onShowAdComplete()
                        }

                        // Clears the ad but, unlike the other two overrides, does not call
                        // onShowAdComplete.
                        override fun onAdShowedFullScreenContent() {
                            appOpenAd = null
                        }

                        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                            appOpenAd = null

                            onShowAdCompleteListener.onShowAdComplete()
                        }
                    })

                    appOpenAd!!.show(context)

                }

                // A load failure still calls onShowAdComplete, so the caller moves on with no ad
                // stored.
                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    Log.d(TAG, "onAdFailedToLoad: ${loadAdError.getCode()}")
                    onShowAdCompleteListener.onShowAdComplete()
                }

            })


    }

    /**
     * The callback fires on the result after which the batch's loader is no longer loading, loaded
     * or failed, with the ads that arrived: with 3 ads followed by 2 failures it gets a list of 3.
     * The SDK may return fewer than the 5 asked for, or one failure for the whole batch.
     */
    fun loadNativeAds(context: Context, adsId: String, callback: (data: ArrayList<NativeAd>) -> Unit) {

        val adList = arrayListOf<NativeAd>()
        lateinit var loader: AdLoader
        adLoader = AdLoader.Builder(context, adsId)
            .forNativeAd { ad: NativeAd ->
                // 判断是否还有更多广告加载
                if (loader.isLoading()) {
                    adList.add(ad)
                    Log.i("Zkc","还在加载新的")
                } else {
                    adList.add(ad)
                    callback(adList)
                    Log.i("Zkc","全部加载完成")

                }
            }
            .withAdListener(object : AdListener() {
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    if (!loader.isLoading()) {
                        callback(adList)
                    }
                    Log.i("Zkc","onAdFailedToLoad  ${adError.getCode()}   ${adError.getMessage()}")

                }

                override fun onAdImpression() {
                    super.onAdImpression()
                    Log.i("Zkc"," onAdImpression")
                }
            })
            .withNativeAdOptions(
                NativeAdOptions.Builder()
                    .setMediaAspectRatio(4).build()
            )
            .build()
        loader = adLoader

        adLoader.loadAds(AdRequest.Builder().build(), 5)

    }

    /**
     * Same flow as the first overload, except that fallback runs on every failed load, so it can
     * run several times.
     */
    fun loadNativeAds(
        context: Context,
        adsId: String,
        callback: (data: ArrayList<NativeAd>) -> Unit,
        fallback: (() -> Unit)? = null
    ) {
        val adList = arrayListOf<NativeAd>()
        lateinit var loader: AdLoader
        adLoader = AdLoader.Builder(context, adsId)
            .forNativeAd { ad: NativeAd ->
                // 判断是否还有更多广告加载
                if (loader.isLoading()) {
                    adList.add(ad)
                    Log.i("Zkc","还在加载新的")
                } else {
                    adList.add(ad)
                    callback(adList)
                    Log.i("Zkc","全部加载完成")

                }
            }
            .withAdListener(object : AdListener() {
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    if (!loader.isLoading()) {
                        callback(adList)
                    }
                    // Runs after the loading check, so when the last result is a failure, callback
                    // fires before fallback.
                    fallback?.invoke()
                    Log.i("Zkc","onAdFailedToLoad  ${adError.getCode()}   ${adError.getMessage()}")

                }

                override fun onAdImpression() {
                    super.onAdImpression()
                    Log.i("Zkc"," onAdImpression")
                }
            })
            .withNativeAdOptions(
                NativeAdOptions.Builder()
                    .setMediaAspectRatio(4).build()
            )
            .build()
        loader = adLoader

        adLoader.loadAds(AdRequest.Builder().build(), 5)

    }



    /**
     * The caller of loadSplashAd implements this to continue once the splash flow reports
     * completion.
     */
    interface OnShowAdCompleteListener {
        fun onShowAdComplete()
    }

}
