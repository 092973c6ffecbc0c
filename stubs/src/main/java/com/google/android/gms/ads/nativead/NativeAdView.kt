// Stand-in for Google Mobile Ads (com.google.android.gms.ads.nativead): the view a native ad is shown
// in. Once the ad is set, a click on any of its asset views is the ad's click, until destroy().
package com.google.android.gms.ads.nativead

import android.content.Context
import android.view.View
import android.widget.FrameLayout

class NativeAdView(context: Context) : FrameLayout(context) {
    var headlineView: View? = null
    var bodyView: View? = null
    var callToActionView: View? = null
    var advertiserView: View? = null
    var starRatingView: View? = null
    var iconView: View? = null
    var mediaView: MediaView? = null

    private fun assetViews() =
        listOfNotNull(headlineView, bodyView, callToActionView, advertiserView, starRatingView, iconView, mediaView)

    /**
     * Unlike the SDK, this never reports an impression.
     */
    fun setNativeAd(ad: NativeAd) {
        assetViews().forEach { it.setOnClickListener { ad.adListener?.onAdClicked() } }
    }

    fun destroy() {
        assetViews().forEach { it.setOnClickListener(null) }
    }
}
