// Stand-in for the Google Mobile Ads SDK (stubs/), written from the app's calls.
package com.google.android.gms.ads.nativead;

public final class NativeAdOptions {
    private NativeAdOptions() {}
    public static final class Builder {
        /** setMediaAspectRatio (ignored by the stand-in) */
        public Builder b(int mediaAspectRatio) { return this; }
        /** build */
        public NativeAdOptions a() { return new NativeAdOptions(); }
    }
}
