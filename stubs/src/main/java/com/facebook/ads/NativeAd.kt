// Stand-in for Audience Network (com.facebook.ads): a bidding native ad. Its assets name the
// placement; a view registered for interaction delivers its click on performClick() until the ad
// is destroyed.
package com.facebook.ads

import android.content.Context
import android.view.View
import android.widget.ImageView

class NativeAd(context: Context, private val placementId: String) : Ad {
    var adListener: NativeAdListener? = null
    private var loaded = false

    class Image(private val url: String?) {
        fun getUrl() = url
    }

    fun buildLoadAdConfig() = LoadAdConfig.Builder<NativeAdListener>()

    fun loadAd(config: LoadAdConfig<NativeAdListener>) {
        adListener = config.listener
        load(this, placementId, config) { loaded = true }
    }

    fun getAdHeadline() = if (loaded) "Headline of $placementId" else null

    fun getAdCallToAction() = if (loaded) "Install" else null

    fun getAdvertiserName() = if (loaded) "Advertiser of $placementId" else null

    fun getAdLinkDescription() = if (loaded) "Description of $placementId" else null

    fun getAdIcon() = if (loaded) Image("https://ads.invalid/$placementId/icon.png") else null

    fun getAdChoicesImageUrl() = if (loaded) "https://ads.invalid/adchoices.png" else null

    /**
     * Media and icon views stay empty here; Audience Network fills them.
     */
    fun registerViewForInteraction(layout: NativeAdLayout, mediaView: MediaView, iconView: ImageView, clickableViews: List<View>) {
        clickableViews.forEach { it.setOnClickListener { adListener?.onAdClicked(this) } }
    }

    fun destroy() {
        adListener = null
    }
}
