// Stand-in for AppLovin (com.applovin.sdk): the ad service and the ad it loads. A load for a zone
// succeeds when the zone id is not blank and fails otherwise with AppLovin's code for an invalid
// zone; the result is posted to the main looper.
package com.applovin.sdk

import android.os.Handler
import android.os.Looper

class AppLovinAd internal constructor()

class AppLovinAdService internal constructor() {

    fun loadNextAdForZoneId(zoneId: String?, listener: AppLovinAdLoadListener?) = post {
        if (zoneId.isNullOrBlank()) listener?.failedToReceiveAd(INVALID_ZONE) else listener?.adReceived(AppLovinAd())
    }

    fun loadNextAd(size: AppLovinAdSize?, listener: AppLovinAdLoadListener?) = post { listener?.adReceived(AppLovinAd()) }

    private fun post(callback: () -> Unit) {
        Handler(Looper.getMainLooper()).post(callback)
    }

    private companion object {
        const val INVALID_ZONE = -7
    }
}
