// Stand-in for AppLovin (com.applovin.sdk): the callbacks of an ad's load, display, click and reward.
package com.applovin.sdk

interface AppLovinAdLoadListener {
    fun adReceived(ad: AppLovinAd?)
    fun failedToReceiveAd(errorCode: Int)
}

interface AppLovinAdDisplayListener {
    fun adDisplayed(ad: AppLovinAd?)
    fun adHidden(ad: AppLovinAd?)
}

fun interface AppLovinAdClickListener {
    fun adClicked(ad: AppLovinAd?)
}

interface AppLovinAdRewardListener {
    fun userRewardVerified(ad: AppLovinAd?, response: Map<String, String>?)
    fun userOverQuota(ad: AppLovinAd?, response: Map<String, String>?)
    fun userRewardRejected(ad: AppLovinAd?, response: Map<String, String>?)
    fun validationRequestFailed(ad: AppLovinAd?, errorCode: Int)
    fun userDeclinedToViewAd(ad: AppLovinAd?)
}
