// Stand-in for the Google Mobile Ads SDK (stubs/), written from the app's calls.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public final class MobileAds {
    /** Stand-in switch: when true every ad load fails (code 3, no fill). */
    public static boolean failLoads;

    private MobileAds() {}

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        post(() -> listener.onInitializationComplete(new InitializationStatus()));
    }

    /** Stand-in helper: runs r later on the main looper. */
    public static void post(Runnable r) { new Handler(Looper.getMainLooper()).post(r); }
}
