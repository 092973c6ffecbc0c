// Stand-in for Audience Network (com.facebook.ads): a bidding interstitial. show() delivers
// displayed, impression and dismissed.
package com.facebook.ads

import android.content.Context

class InterstitialAd(context: Context, placementId: String?) : FullScreenAd<InterstitialAdListener>(placementId) {
    override fun deliverShow(listener: InterstitialAdListener) {
        listener.onInterstitialDisplayed(this)
        listener.onLoggingImpression(this)
        listener.onInterstitialDismissed(this)
    }
}
