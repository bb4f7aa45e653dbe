// Stand-in for the Google Mobile Ads SDK (stubs/), written from the app's calls.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/** Shows a grey "Ad" box once loaded, nothing if the load fails. */
public class AdView extends FrameLayout {
    private AdSize size;
    private String adUnitId;

    public AdView(Context context) { super(context); }

    public void setAdSize(AdSize size) { this.size = size; }

    public void setAdUnitId(String adUnitId) { this.adUnitId = adUnitId; }

    public void loadAd(AdRequest request) {
        MobileAds.post(() -> {
            removeAllViews();
            if (MobileAds.failLoads) return;
            TextView box = new TextView(getContext());
            box.setText("Ad");
            box.setGravity(Gravity.CENTER);
            box.setBackgroundColor(Color.LTGRAY);
            float dp = getResources().getDisplayMetrics().density;
            addView(box, size == null ? new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
                    : new LayoutParams(Math.round(size.width * dp), Math.round(size.height * dp)));
        });
    }
}
