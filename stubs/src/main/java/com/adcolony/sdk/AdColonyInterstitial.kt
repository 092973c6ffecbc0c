// Stand-in for AdColony (com.adcolony.sdk): a full-screen ad. show() delivers opened, the zone's
// reward (10 coins) to the reward listener set on AdColony, then closed; a shown or destroyed ad
// has expired.
package com.adcolony.sdk

import android.os.Handler
import android.os.Looper

class AdColonyInterstitial internal constructor(var listener: AdColonyInterstitialListener?) {
    var isExpired = false
        private set

    fun show(): Boolean {
        if (isExpired) return false
        isExpired = true
        Handler(Looper.getMainLooper()).post {
            listener?.onOpened(this)
            // Fixed here; AdColony grants the zone's reward.
            AdColony.rewardListener?.onReward(AdColonyReward("coins", 10))
            listener?.onClosed(this)
        }
        return true
    }

    fun destroy() {
        isExpired = true
        listener = null
    }
}
