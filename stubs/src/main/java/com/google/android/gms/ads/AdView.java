// Stand-in for Google Mobile Ads (com.google.android.gms.ads): a banner view. It keeps the listener it
// was given and delivers its click on performClick().
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
        setOnClickListener(v -> { if (adListener != null) adListener.onAdClicked(); });
    }

    public AdSize getAdSize() { return adSize; }
    public void setAdSize(AdSize size) { adSize = size; }

    public String getAdUnitId() { return adUnitId; }
    public void setAdUnitId(String id) { adUnitId = id; }

    public AdListener getAdListener() { return adListener; }
    public void setAdListener(AdListener listener) { adListener = listener; }

    /**
     * The SDK throws without an ad size; this stub never checks.
     */
    public void loadAd(AdRequest request) {
        LoadsKt.post(adUnitId,
            error -> { if (adListener != null) adListener.onAdFailedToLoad(error); },
            () -> { if (adListener != null) adListener.onAdLoaded(); });
    }

    public void destroy() { adListener = null; }
}
