/*
 * Turns each callback an adapter makes into one string in a shared list, so a test can compare the
 * whole sequence of names and arguments with an expected list once idle() has run the posted
 * callbacks. One instance stands in for the init, banner, rewarded and native listeners at once,
 * so events of different kinds land in the same list in the order they arrive.
 */
package ai.bellalin.testkit

import ai.bellalin.ads.BellalinAdRequestStatus.AdapterAdRequestStatus
import ai.bellalin.sdk.BellalinSdkInitializationListener
import ai.bellalin.sdk.adapters.BellalinBannerAdapterListener
import ai.bellalin.sdk.adapters.BellalinNativeAdapterListener
import ai.bellalin.sdk.adapters.BellalinRewardedAdapterListener

/** The host's listener for every adapter kind: records each event with its arguments, in order. */
class Recorder : BellalinSdkInitializationListener, BellalinBannerAdapterListener,
    BellalinRewardedAdapterListener, BellalinNativeAdapterListener {

    val events = mutableListOf<String>()

    /**
     * Arguments are joined with single spaces, and a null argument prints as the text null:
     * onComplete with no error records "onComplete null", and a failed load records "onLoadFailed"
     * followed by the status's toString.
     */
    private fun record(vararg event: Any?) {
        events += event.joinToString(" ")
    }

    override fun onComplete(error: Error?) = record("onComplete", error?.message)
    override fun onLoadSuccess() = record("onLoadSuccess")
    override fun onLoadFailed(status: AdapterAdRequestStatus) = record("onLoadFailed", status)
    override fun onAdClicked() = record("onAdClicked")
    override fun onAdImpression() = record("onAdImpression")
    override fun onAdExpanded() = record("onAdExpanded")
    override fun onAdCollapsed() = record("onAdCollapsed")
    override fun onAdUserLeftApplication() = record("onAdUserLeftApplication")
    override fun onAdDisplayed() = record("onAdDisplayed")
    override fun onAdDisplayFailed() = record("onAdDisplayFailed")
    override fun onAdDismissed() = record("onAdDismissed")
    override fun onRewardsUnlocked(rewards: Map<*, *>?) = record("onRewardsUnlocked", rewards)
    override fun onVideoStarted() = record("onVideoStarted")
    override fun onVideoPaused() = record("onVideoPaused")
    override fun onVideoResumed() = record("onVideoResumed")
    override fun onVideoCompleted() = record("onVideoCompleted")
}
