// Stand-in for AppLovin (com.applovin.adview): the interstitial dialog. showAndRender(ad) delivers
// displayed then hidden, posted to the main looper; with no ad it shows nothing. It keeps its click
// listener so a click can be sent through it.
package com.applovin.adview

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.applovin.sdk.AppLovinAd
import com.applovin.sdk.AppLovinAdClickListener
import com.applovin.sdk.AppLovinAdDisplayListener
import com.applovin.sdk.AppLovinSdk

object AppLovinInterstitialAd {
    fun create(sdk: AppLovinSdk?, context: Context?) = AppLovinInterstitialAdDialog()
}

class AppLovinInterstitialAdDialog internal constructor() {
    var clickListener: AppLovinAdClickListener? = null
        private set
    private var displayListener: AppLovinAdDisplayListener? = null

    fun setAdClickListener(listener: AppLovinAdClickListener?) {
        clickListener = listener
    }

    fun setAdDisplayListener(listener: AppLovinAdDisplayListener?) {
        displayListener = listener
    }

    fun showAndRender(ad: AppLovinAd?) {
        if (ad == null) return
        Handler(Looper.getMainLooper()).post {
            displayListener?.adDisplayed(ad)
            displayListener?.adHidden(ad)
        }
    }
}
