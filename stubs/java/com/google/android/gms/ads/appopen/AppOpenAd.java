// Stand-in for the Google Mobile Ads SDK (stubs/), written from the app's calls.
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;

public class AppOpenAd {
    private FullScreenContentCallback callback;

    private AppOpenAd() {}

    /** load(context, adUnitId, request, orientation, callback) */
    public static void a(Context c, String adUnitId, AdRequest r, int orientation, AppOpenAdLoadCallback cb) {
        MobileAds.post(() -> {
            if (MobileAds.failLoads) cb.a(new LoadAdError(3, "No fill (MobileAds.failLoads is set)"));
            else cb.a(new AppOpenAd());
        });
    }

    /** setFullScreenContentCallback */
    public void a(FullScreenContentCallback cb) { callback = cb; }

    /** show: posts "showed", then "dismissed" right after. */
    public void a(Activity activity) {
        MobileAds.post(() -> { if (callback != null) callback.b(); });
        MobileAds.post(() -> { if (callback != null) callback.a(); });
    }

    public abstract static class AppOpenAdLoadCallback {
        /** onAdLoaded */
        public void a(AppOpenAd ad) {}
        /** onAdFailedToLoad */
        public void a(LoadAdError error) {}
    }
}
