// Stand-in for InMobi (com.inmobi.ads): a banner view that loads from ad markup. It delivers its
// click on performClick().
package com.inmobi.ads

import android.content.Context
import android.widget.FrameLayout
import com.inmobi.ads.listeners.BannerAdEventListener

class InMobiBanner(context: Context, private val placementId: Long) : FrameLayout(context) {
    var listener: BannerAdEventListener? = null
        private set

    init {
        setOnClickListener { listener?.onAdClicked(this, null) }
    }

    fun setListener(listener: BannerAdEventListener) {
        this.listener = listener
    }

    fun setBannerSize(width: Int, height: Int) {
        layoutParams = LayoutParams(width, height)
    }

    /** The stand-in never refreshes a banner. */
    fun setEnableAutoRefresh(enabled: Boolean) {}

    fun load(markup: ByteArray) = request(placementId, markup) { failure ->
        if (failure == null) listener?.onAdLoadSucceeded(this, AdMetaInfo()) else listener?.onAdLoadFailed(this, failure)
    }

    fun destroy() {
        listener = null
    }
}
