// Stand-in for the Google Mobile Ads SDK (stubs/), written from the app's calls.
package com.google.android.gms.ads;

import android.content.Context;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

public final class AdLoader {
    private final NativeAd.OnNativeAdLoadedListener onLoaded;
    private final AdListener listener;
    private int pending;

    private AdLoader(Builder b) { onLoaded = b.onLoaded; listener = b.listener; }

    public boolean isLoading() { return pending > 0; }

    /** n ads (or n failures) posted one by one */
    public void loadAds(AdRequest request, int n) {
        // Posts one result per requested ad with no cap, ignoring the request and ad unit. The SDK
        // loads at most five per call, from the network.
        for (int i = 0; i < n; i++) {
            pending++;
            MobileAds.post(() -> {
                pending--;
                if (MobileAds.failLoads) {
                    if (listener != null) listener.onAdFailedToLoad(new LoadAdError(3, "No fill (MobileAds.failLoads is set)"));
                } else if (onLoaded != null) {
                    onLoaded.onNativeAdLoaded(new NativeAd("Ad"));
                }
            });
        }
    }

    public static final class Builder {
        private NativeAd.OnNativeAdLoadedListener onLoaded;
        private AdListener listener;

        public Builder(Context context, String adUnitId) {}
        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener l) { onLoaded = l; return this; }
        public Builder withAdListener(AdListener l) { listener = l; return this; }
        public Builder withNativeAdOptions(NativeAdOptions options) { return this; }
        public AdLoader build() { return new AdLoader(this); }
    }
}
