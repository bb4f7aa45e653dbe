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

    public static void load(Context c, String adUnitId, AdRequest r, int orientation, AppOpenAdLoadCallback cb) {
        // The context, ad unit, request and orientation are ignored: the result depends only on
        // MobileAds.failLoads, not on any network fill.
        MobileAds.post(() -> {
            if (MobileAds.failLoads) cb.onAdFailedToLoad(new LoadAdError(3, "No fill (MobileAds.failLoads is set)"));
            else cb.onAdLoaded(new AppOpenAd());
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback cb) { callback = cb; }

    /** Posts "showed", then "dismissed" right after. */
    public void show(Activity activity) {
        MobileAds.post(() -> { if (callback != null) callback.onAdShowedFullScreenContent(); });
        MobileAds.post(() -> { if (callback != null) callback.onAdDismissedFullScreenContent(); });
    }

    public abstract static class AppOpenAdLoadCallback {
        public void onAdLoaded(AppOpenAd ad) {}
        public void onAdFailedToLoad(LoadAdError error) {}
    }
}
