// Stand-in for APS (com.amazon.device.ads): the callbacks of a banner and of a full-screen ad.
package com.amazon.device.ads

import android.view.View

interface DTBAdBannerListener {
    fun onAdLoaded(view: View?)
    fun onAdFailed(view: View?)
    fun onAdClicked(view: View?)
    fun onAdLeftApplication(view: View?)
    fun onAdOpen(view: View?)
    fun onAdClosed(view: View?)
    fun onImpressionFired(view: View?)
}

interface DTBAdInterstitialListener : DTBAdBannerListener {
    fun onVideoCompleted(view: View?) {}
}
