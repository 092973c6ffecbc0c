// Stand-in for AppLovin (com.applovin.adview): a rewarded (incentivized) interstitial. preload()
// loads through the SDK's ad service; show() uses the ad up and delivers displayed, the verified
// reward (naming the zone) and hidden, posted to the main looper.
package com.applovin.adview

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.applovin.sdk.AppLovinAd
import com.applovin.sdk.AppLovinAdClickListener
import com.applovin.sdk.AppLovinAdDisplayListener
import com.applovin.sdk.AppLovinAdLoadListener
import com.applovin.sdk.AppLovinAdRewardListener
import com.applovin.sdk.AppLovinAdSize
import com.applovin.sdk.AppLovinSdk

class AppLovinIncentivizedInterstitial private constructor(private val zoneId: String?, private val sdk: AppLovinSdk) {
    private var ad: AppLovinAd? = null
    val isAdReadyToDisplay get() = ad != null

    fun preload(listener: AppLovinAdLoadListener?) {
        val keep = object : AppLovinAdLoadListener {
            override fun adReceived(ad: AppLovinAd?) {
                this@AppLovinIncentivizedInterstitial.ad = ad
                listener?.adReceived(ad)
            }

            override fun failedToReceiveAd(errorCode: Int) {
                listener?.failedToReceiveAd(errorCode)
            }
        }
        if (zoneId == null) sdk.adService.loadNextAd(AppLovinAdSize.INTERSTITIAL, keep) else sdk.adService.loadNextAdForZoneId(zoneId, keep)
    }

    /** The video playback and click listeners are not called by this stand-in. */
    fun show(
        context: Context?,
        rewardListener: AppLovinAdRewardListener?,
        videoPlaybackListener: Any?,
        displayListener: AppLovinAdDisplayListener?,
        clickListener: AppLovinAdClickListener?,
    ) {
        val shown = ad ?: return
        ad = null
        Handler(Looper.getMainLooper()).post {
            displayListener?.adDisplayed(shown)
            rewardListener?.userRewardVerified(shown, mapOf("currency" to "coins of $zoneId", "amount" to "1"))
            displayListener?.adHidden(shown)
        }
    }

    companion object {
        fun create(sdk: AppLovinSdk) = AppLovinIncentivizedInterstitial(null, sdk)

        fun create(zoneId: String?, sdk: AppLovinSdk) = AppLovinIncentivizedInterstitial(zoneId, sdk)
    }
}
