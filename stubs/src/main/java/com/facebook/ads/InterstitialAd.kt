// Stand-in for Audience Network (com.facebook.ads): a bidding interstitial. show() delivers
// displayed, impression and dismissed.
package com.facebook.ads

import android.content.Context
import android.os.Handler
import android.os.Looper

class InterstitialAd(context: Context, private val placementId: String?) : Ad {
    var adListener: InterstitialAdListener? = null
    var isAdLoaded = false
        private set
    var isAdInvalidated = false
        private set

    fun buildLoadAdConfig() = LoadAdConfig.Builder<InterstitialAdListener>()

    fun loadAd(config: LoadAdConfig<InterstitialAdListener>) {
        adListener = config.listener
        load(this, placementId, config) { isAdLoaded = true }
    }

    fun show(): Boolean {
        if (!isAdLoaded) return false
        isAdLoaded = false
        Handler(Looper.getMainLooper()).post {
            adListener?.onInterstitialDisplayed(this)
            adListener?.onLoggingImpression(this)
            adListener?.onInterstitialDismissed(this)
        }
        return true
    }

    fun destroy() {
        isAdInvalidated = true
        adListener = null
    }
}
