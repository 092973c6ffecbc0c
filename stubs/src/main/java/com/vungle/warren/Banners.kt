// Stand-in for Vungle (com.vungle.warren): banner loads, by placement id, ad markup and size, and
// the banner view of a loaded banner.
package com.vungle.warren

object Banners {
    fun loadBanner(placementId: String, adMarkup: String, config: BannerAdConfig, callback: LoadAdCallback?) =
        Vungle.load(listOf(placementId, adMarkup, config.adSize), callback)

    fun canPlayAd(placementId: String, adMarkup: String, size: AdConfig.AdSize?) =
        listOf(placementId, adMarkup, size) in Vungle.loaded

    fun getBanner(placementId: String, adMarkup: String, config: BannerAdConfig, callback: PlayAdCallback?) =
        if (Vungle.loaded.remove(listOf(placementId, adMarkup, config.adSize))) VungleBanner(Vungle.context!!, placementId, callback) else null
}
