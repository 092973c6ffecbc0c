// Stand-in for InMobi (com.inmobi.ads.listeners): a native ad's callbacks. The impression comes as
// onAdImpression, which hands it on to onAdImpressed, its other name.
package com.inmobi.ads.listeners;

import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiNative;

import java.util.Map;

public abstract class NativeAdEventListener {
    public void onAdLoadSucceeded(InMobiNative ad, AdMetaInfo info) {}
    public void onAdLoadFailed(InMobiNative ad, InMobiAdRequestStatus status) {}
    public void onAdClicked(InMobiNative ad) {}
    public void onAdClicked(InMobiNative ad, Map<Object, Object> params) {}
    public void onAdImpression(InMobiNative ad) { onAdImpressed(ad); }
    public void onAdImpressed(InMobiNative ad) {}
    public void onAdFullScreenDisplayed(InMobiNative ad) {}
    public void onAdFullScreenDismissed(InMobiNative ad) {}
}
