// Stand-in for APS (com.amazon.device.ads): a full-screen ad that renders a bid. show() delivers
// the open and the impression, then, once the video has played, its completion and the close.
package com.amazon.device.ads

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper

class DTBAdInterstitial(context: Context, var listener: DTBAdInterstitialListener?) {
    private var loaded = false

    fun fetchAd(renderingBundle: Bundle?) = fetch(renderingBundle, { loaded = true; listener?.onAdLoaded(null) }, { listener?.onAdFailed(null) })

    fun show() {
        if (!loaded) return
        loaded = false
        val main = Handler(Looper.getMainLooper())
        main.post {
            listener?.onAdOpen(null)
            listener?.onImpressionFired(null)
            main.post {
                listener?.onVideoCompleted(null)
                listener?.onAdClosed(null)
            }
        }
    }
}
