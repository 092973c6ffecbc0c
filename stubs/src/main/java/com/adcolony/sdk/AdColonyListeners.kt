// Stand-in for AdColony (com.adcolony.sdk): the callbacks of a banner, of a full-screen ad, and of
// a reward.
package com.adcolony.sdk

/**
 * In both listeners every callback is abstract; in AdColony only onRequestFilled is, the rest
 * having empty defaults.
 */
abstract class AdColonyAdViewListener {
    abstract fun onRequestFilled(ad: AdColonyAdView?)
    abstract fun onRequestNotFilled(zone: AdColonyZone)
    abstract fun onShow(ad: AdColonyAdView?)
    abstract fun onOpened(ad: AdColonyAdView)
    abstract fun onClosed(ad: AdColonyAdView)
    abstract fun onLeftApplication(ad: AdColonyAdView)
    abstract fun onClicked(ad: AdColonyAdView)
}

abstract class AdColonyInterstitialListener {
    abstract fun onRequestFilled(ad: AdColonyInterstitial?)
    abstract fun onRequestNotFilled(zone: AdColonyZone)
    abstract fun onOpened(ad: AdColonyInterstitial)
    abstract fun onClosed(ad: AdColonyInterstitial)
    abstract fun onIAPEvent(ad: AdColonyInterstitial, product_id: String, engagement_type: Int)
    abstract fun onExpiring(ad: AdColonyInterstitial)
    abstract fun onLeftApplication(ad: AdColonyInterstitial)
    abstract fun onClicked(ad: AdColonyInterstitial)
}

interface AdColonyRewardListener {
    fun onReward(reward: AdColonyReward)
}
