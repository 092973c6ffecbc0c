// Stand-in for Audience Network (com.facebook.ads): what an interstitial and a rewarded video
// share. show() delivers the ad's show events once it has loaded.
package com.facebook.ads

import android.os.Handler
import android.os.Looper

abstract class FullScreenAd<L : AdListener>(private val placementId: String?) : Ad {
    var adListener: L? = null
    var isAdLoaded = false
        private set
    /**
     * Only destroy sets it here; Audience Network also expires ads.
     */
    var isAdInvalidated = false
        private set

    fun buildLoadAdConfig() = LoadAdConfig.Builder<L>()

    fun loadAd(config: LoadAdConfig<L>) {
        adListener = config.listener
        load(this, placementId, config) { isAdLoaded = true }
    }

    fun show(): Boolean {
        if (!isAdLoaded) return false
        isAdLoaded = false
        Handler(Looper.getMainLooper()).post { adListener?.let { deliverShow(it) } }
        return true
    }

    protected abstract fun deliverShow(listener: L)

    fun destroy() {
        isAdInvalidated = true
        adListener = null
    }
}
