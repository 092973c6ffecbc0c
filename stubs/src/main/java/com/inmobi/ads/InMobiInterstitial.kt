// Stand-in for InMobi (com.inmobi.ads): a full-screen ad that loads from ad markup. show() delivers
// displayed, impression, the placement's reward (an interstitial's listener leaves it) and
// dismissed, or a display failure when the ad is not ready.
package com.inmobi.ads

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.inmobi.ads.listeners.InterstitialAdEventListener

class InMobiInterstitial(context: Context, private val placementId: Long, listener: InterstitialAdEventListener) {
    var listener: InterstitialAdEventListener? = listener
        private set
    var isReady = false
        private set

    fun setListener(listener: InterstitialAdEventListener) {
        this.listener = listener
    }

    fun load(markup: ByteArray) = request(placementId, markup) { failure ->
        isReady = failure == null
        if (failure == null) listener?.onAdLoadSucceeded(this, AdMetaInfo()) else listener?.onAdLoadFailed(this, failure)
    }

    fun show() {
        val shown = isReady
        isReady = false
        Handler(Looper.getMainLooper()).post {
            val listener = listener ?: return@post
            if (!shown) return@post listener.onAdDisplayFailed(this)
            listener.onAdDisplayed(this, AdMetaInfo())
            listener.onAdImpression(this)
            listener.onRewardsUnlocked(this, mutableMapOf<Any, Any>("placementId" to placementId))
            listener.onAdDismissed(this)
        }
    }
}
