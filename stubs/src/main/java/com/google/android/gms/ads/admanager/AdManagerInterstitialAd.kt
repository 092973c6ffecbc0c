// Stand-in for Google Mobile Ads (com.google.android.gms.ads.admanager): an Ad Manager interstitial.
package com.google.android.gms.ads.admanager

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdLoadCallback
import com.google.android.gms.ads.FullScreenAd
import com.google.android.gms.ads.post

class AdManagerInterstitialAd private constructor() : FullScreenAd() {
    /**
     * Dismissal follows at once here, with no user action; the SDK waits until the user closes the
     * ad.
     */
    fun show(activity: Activity) = present {}

    companion object {
        fun load(context: Context, adUnitId: String, request: AdManagerAdRequest, callback: AdManagerInterstitialAdLoadCallback) =
            post(adUnitId, callback::onAdFailedToLoad) { callback.onAdLoaded(AdManagerInterstitialAd()) }
    }
}

abstract class AdManagerInterstitialAdLoadCallback : AdLoadCallback<AdManagerInterstitialAd>()
