// Stand-in for APS (com.amazon.device.ads): a banner view that renders a bid. It delivers its click
// on performClick().
package com.amazon.device.ads

import android.content.Context
import android.os.Bundle
import android.widget.FrameLayout

class DTBAdView(context: Context, var listener: DTBAdBannerListener?) : FrameLayout(context) {

    init {
        setOnClickListener { listener?.onAdClicked(this) }
    }

    fun fetchAd(renderingBundle: Bundle?) = fetch(renderingBundle, { listener?.onAdLoaded(this) }, { listener?.onAdFailed(this) })

    fun destroy() {
        listener = null
    }
}
