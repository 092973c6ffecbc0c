// Stand-in for AppLovin (com.applovin.adview): a banner view of one size. A rendered ad is
// displayed (posted to the main looper) and delivers its click on performClick(); the view keeps
// its event listener so the other user events (fullscreen, leaving the app) can be sent through it.
package com.applovin.adview

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.FrameLayout
import com.applovin.sdk.AppLovinAd
import com.applovin.sdk.AppLovinAdClickListener
import com.applovin.sdk.AppLovinAdDisplayListener
import com.applovin.sdk.AppLovinAdSize
import com.applovin.sdk.AppLovinSdk

class AppLovinAdView(sdk: AppLovinSdk?, val size: AppLovinAdSize?, context: Context?) : FrameLayout(context) {
    private var ad: AppLovinAd? = null
    private var clickListener: AppLovinAdClickListener? = null
    private var displayListener: AppLovinAdDisplayListener? = null
    var eventListener: AppLovinAdViewEventListener? = null
        private set

    init {
        setOnClickListener { ad?.let { clickListener?.adClicked(it) } }
    }

    fun setAdClickListener(listener: AppLovinAdClickListener?) {
        clickListener = listener
    }

    fun setAdDisplayListener(listener: AppLovinAdDisplayListener?) {
        displayListener = listener
    }

    fun setAdViewEventListener(listener: AppLovinAdViewEventListener?) {
        eventListener = listener
    }

    fun renderAd(ad: AppLovinAd?) {
        this.ad = ad ?: return
        Handler(Looper.getMainLooper()).post { displayListener?.adDisplayed(ad) }
    }

    fun destroy() {
        ad = null
        clickListener = null
        displayListener = null
        eventListener = null
    }
}

interface AppLovinAdViewEventListener {
    fun adOpenedFullscreen(ad: AppLovinAd?, adView: AppLovinAdView?)
    fun adClosedFullscreen(ad: AppLovinAd?, adView: AppLovinAdView?)
    fun adLeftApplication(ad: AppLovinAd?, adView: AppLovinAdView?)
    fun adFailedToDisplay(ad: AppLovinAd?, adView: AppLovinAdView?, code: AppLovinAdViewDisplayErrorCode?)
}

/** Why an ad view could not display its ad. */
enum class AppLovinAdViewDisplayErrorCode
