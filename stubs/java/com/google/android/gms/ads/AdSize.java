// Stand-in for the Google Mobile Ads SDK (stubs/), written from the app's calls.
package com.google.android.gms.ads;

public final class AdSize {
    final int width, height; // dp
    public AdSize(int width, int height) { this.width = width; this.height = height; }
}
