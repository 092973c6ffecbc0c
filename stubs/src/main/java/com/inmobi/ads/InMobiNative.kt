// Stand-in for InMobi (com.inmobi.ads): a native ad, loaded by placement or from ad markup. Its
// assets name the placement; its primary view delivers the click on performClick().
package com.inmobi.ads

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.inmobi.ads.listeners.NativeAdEventListener
import com.inmobi.ads.listeners.VideoEventListener

class InMobiNative(context: Context, private val placementId: Long, listener: NativeAdEventListener) {
    var listener: NativeAdEventListener? = listener
        private set
    var videoListener: VideoEventListener? = null
    private var loaded = false

    val adTitle get() = if (loaded) "Title of $placementId" else null
    val adDescription get() = if (loaded) "Description of $placementId" else null
    val adCtaText get() = if (loaded) "Install" else null
    val adRating get() = if (loaded) 4.5f else 0f
    val adIconUrl get() = if (loaded) "https://ads.invalid/$placementId/icon.png" else null

    fun setVideoEventListener(listener: VideoEventListener) {
        videoListener = listener
    }

    fun load(markup: ByteArray? = null) = request(placementId, markup) { failure ->
        loaded = failure == null
        if (failure == null) listener?.onAdLoadSucceeded(this, AdMetaInfo()) else listener?.onAdLoadFailed(this, failure)
    }

    /**
     * Returns a blank view and ignores the width, convertView and parent; the SDK's primary view
     * renders the ad's media.
     */
    fun getPrimaryViewOfWidth(context: Context, convertView: View?, parent: ViewGroup?, width: Int): View =
        View(context).apply { setOnClickListener { listener?.onAdClicked(this@InMobiNative) } }

    fun destroy() {
        loaded = false
        listener = null
    }
}
