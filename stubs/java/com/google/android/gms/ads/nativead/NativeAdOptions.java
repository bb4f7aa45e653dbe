// Stand-in for the Google Mobile Ads SDK (stubs/), written from the app's calls.
package com.google.android.gms.ads.nativead;

public final class NativeAdOptions {
    private NativeAdOptions() {}
    public static final class Builder {
        /** Ignored by the stand-in. */
        public Builder setMediaAspectRatio(int mediaAspectRatio) { return this; }
        public NativeAdOptions build() { return new NativeAdOptions(); }
    }
}
