// Stand-in for the host ad SDK: the listeners the host hands each ad adapter's load.
package ai.bellalin.sdk.adapters

import ai.bellalin.ads.BellalinAdRequestStatus.AdapterAdRequestStatus

interface BellalinAdapterListener {
    fun onLoadSuccess()
    fun onLoadFailed(status: AdapterAdRequestStatus)
    fun onAdClicked()
    fun onAdImpression()
}

interface BellalinBannerAdapterListener : BellalinAdapterListener {
    fun onAdExpanded()
    fun onAdCollapsed()
    fun onAdUserLeftApplication()
}

interface BellalinInterstitialAdapterListener : BellalinAdapterListener {
    fun onAdDisplayed()
    fun onAdDisplayFailed()
    fun onAdDismissed()
    fun onAdUserLeftApplication()
}

interface BellalinRewardedAdapterListener : BellalinInterstitialAdapterListener {
    fun onRewardsUnlocked(rewards: Map<*, *>?)
}

interface BellalinNativeAdapterListener : BellalinAdapterListener {
    fun onAdDisplayed()
    fun onAdDisplayFailed()
    fun onAdDismissed()
    fun onVideoStarted()
    fun onVideoPaused()
    fun onVideoResumed()
    fun onVideoCompleted()
}
