// Stand-in for Audience Network (com.facebook.ads): a bidding rewarded video. show() delivers the
// impression, the completed video and the close.
package com.facebook.ads

import android.content.Context
import android.os.Handler
import android.os.Looper

class RewardedVideoAd(context: Context, private val placementId: String?) : Ad {
    var adListener: RewardedVideoAdListener? = null
    var isAdLoaded = false
        private set
    var isAdInvalidated = false
        private set

    fun buildLoadAdConfig() = LoadAdConfig.Builder<RewardedVideoAdListener>()

    fun loadAd(config: LoadAdConfig<RewardedVideoAdListener>) {
        adListener = config.listener
        load(this, placementId, config) { isAdLoaded = true }
    }

    fun show(): Boolean {
        if (!isAdLoaded) return false
        isAdLoaded = false
        Handler(Looper.getMainLooper()).post {
            adListener?.onLoggingImpression(this)
            adListener?.onRewardedVideoCompleted()
            adListener?.onRewardedVideoClosed()
        }
        return true
    }

    fun destroy() {
        isAdInvalidated = true
        adListener = null
    }
}
