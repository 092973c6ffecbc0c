// Stand-in for Google Mobile Ads (com.google.android.gms.ads.nativead): a loaded native ad. Its assets
// name the ad unit; it keeps the ad listener of its loader, which a NativeAdView's clicks reach.
package com.google.android.gms.ads.nativead

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.MediaContent

class NativeAd internal constructor(adUnitId: String, var adListener: AdListener?) {
    /**
     * Fixed here; real assets come from the served ad.
     */
    val headline = "Headline of $adUnitId"
    val body = "Body of $adUnitId"
    val callToAction = "Install"
    val advertiser = "Advertiser of $adUnitId"
    val starRating: Double? = 4.5
    val icon: Image? = Image(ColorDrawable(Color.BLUE))
    val mediaContent: MediaContent? = MediaContent()

    fun destroy() {
        adListener = null
    }

    class Image(val drawable: Drawable?)

    fun interface OnNativeAdLoadedListener {
        fun onNativeAdLoaded(ad: NativeAd)
    }
}
