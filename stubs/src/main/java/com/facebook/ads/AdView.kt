// Stand-in for Audience Network (com.facebook.ads): a bidding banner view. It delivers its click on
// performClick().
package com.facebook.ads

import android.content.Context
import android.widget.FrameLayout

class AdView(context: Context, private val placementId: String?, bid: String?) : FrameLayout(context), Ad {
    var adListener: AdListener? = null

    init {
        setOnClickListener { adListener?.onAdClicked(this) }
    }

    fun buildLoadAdConfig() = LoadAdConfig.Builder<AdListener>()

    fun loadAd(config: LoadAdConfig<AdListener>) {
        adListener = config.listener
        load(this, placementId, config) {}
    }

    fun destroy() {
        adListener = null
    }
}
