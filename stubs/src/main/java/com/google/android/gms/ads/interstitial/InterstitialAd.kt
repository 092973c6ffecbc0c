// Stand-in for Google Mobile Ads (com.google.android.gms.ads.interstitial): an interstitial.
package com.google.android.gms.ads.interstitial

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdLoadCallback
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenAd
import com.google.android.gms.ads.post

class InterstitialAd private constructor() : FullScreenAd() {
    /**
     * Shown, impression and dismissed all arrive together here; the SDK dismisses only when the
     * user closes the ad.
     */
    fun show(activity: Activity) = present {}

    companion object {
        fun load(context: Context, adUnitId: String, request: AdRequest, callback: InterstitialAdLoadCallback) =
            post(adUnitId, callback::onAdFailedToLoad) { callback.onAdLoaded(InterstitialAd()) }
    }
}

abstract class InterstitialAdLoadCallback : AdLoadCallback<InterstitialAd>()
