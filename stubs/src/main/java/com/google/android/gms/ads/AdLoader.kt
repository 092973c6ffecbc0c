// Stand-in for Google Mobile Ads (com.google.android.gms.ads): the native ad loader. A load hands the
// native ad to its listener, then tells the ad listener it loaded.
package com.google.android.gms.ads

import android.content.Context
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions

class AdLoader private constructor(
    private val adUnitId: String,
    private val nativeListener: NativeAd.OnNativeAdLoadedListener?,
    private val adListener: AdListener?,
) {
    fun loadAd(request: AdRequest) = post(adUnitId, { adListener?.onAdFailedToLoad(it) }) {
        nativeListener?.onNativeAdLoaded(NativeAd(adUnitId, adListener))
        adListener?.onAdLoaded()
    }

    class Builder(context: Context, private val adUnitId: String) {
        private var nativeListener: NativeAd.OnNativeAdLoadedListener? = null
        private var adListener: AdListener? = null

        fun forNativeAd(listener: NativeAd.OnNativeAdLoadedListener) = apply { nativeListener = listener }

        fun withAdListener(listener: AdListener) = apply { adListener = listener }

        /** The stand-in draws no ad itself, so the options change nothing. */
        fun withNativeAdOptions(options: NativeAdOptions) = this

        fun build() = AdLoader(adUnitId, nativeListener, adListener)
    }
}
