// Stand-in for Vungle (com.vungle.warren): a banner view. It delivers its click on performClick()
// until destroyAd() drops its play callback.
package com.vungle.warren

import android.content.Context
import android.widget.FrameLayout

class VungleBanner(context: Context, placementId: String, var playAdCallback: PlayAdCallback?) : FrameLayout(context) {
    init {
        setOnClickListener { playAdCallback?.onAdClick(placementId) }
    }

    fun destroyAd() {
        playAdCallback = null
    }
}
