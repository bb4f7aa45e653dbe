// Stand-in for the Google Mobile Ads SDK (stubs/), written from the app's calls.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    /** onAdDismissedFullScreenContent */
    public void a() {}
    /** onAdShowedFullScreenContent */
    public void b() {}
    /** onAdFailedToShowFullScreenContent */
    public void a(AdError error) {}
}
