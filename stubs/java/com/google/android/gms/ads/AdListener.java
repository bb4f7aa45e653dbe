// Stand-in for the Google Mobile Ads SDK (stubs/), written from the app's calls.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(LoadAdError error) {}
    public void onAdImpression() {}
}
