/*
 * Connects one rewarded ad slot to the Vungle SDK, following the same flow as the interstitial
 * adapter. load pulls the placement id and ad markup from the ad configuration, rejects null or
 * empty values through the listener, and otherwise loads through Vungle. Play callbacks are
 * forwarded to adapterListener, and Vungle's reward event unlocks the reward with a null argument.
 * show and isReady depend on the values stored by the last load. invalidate clears both callbacks
 * after the base cleanup.
 */
package ai.bellalin.mediation.adapters

import ai.bellalin.ads.BellalinAdRequestStatus.AdapterAdRequestStatus.AdapterError
import ai.bellalin.ads.BellalinAdRequestStatus.AdapterAdRequestStatus.InvalidAdMarkup
import ai.bellalin.ads.BellalinAdRequestStatus.AdapterAdRequestStatus.InvalidAdapterConfig
import ai.bellalin.ads.BellalinAdRequestStatus.AdapterAdRequestStatus.KEYNAMESTATUS
import ai.bellalin.sdk.adapters.AdapterAdConfiguration
import ai.bellalin.sdk.adapters.BellalinBaseRewardedAdapter
import ai.bellalin.sdk.adapters.BellalinRewardedAdapterListener

import com.vungle.warren.AdConfig
import com.vungle.warren.LoadAdCallback
import com.vungle.warren.PlayAdCallback
import com.vungle.warren.Vungle
import com.vungle.warren.error.VungleException

class VungleRewardedAdapter : BellalinBaseRewardedAdapter() {

    /**
     * Set on every load, valid or not; with adMarkup it names the ad in each Vungle call.
     */
    private var placementId: String? = null
    private var adMarkup: String? = null
    /**
     * Held in fields so the callback objects stay referenced during load and playback; invalidate
     * nulls them.
     */
    private var loadAdCallback: LoadAdCallback? = null
    private var playAdCallback: PlayAdCallback? = null

    override fun load(adapterConfig: AdapterAdConfiguration, listener: BellalinRewardedAdapterListener) {
        placementId = VungleUtils.getPlacementId(adapterConfig)
        adMarkup = adapterConfig.mAdMarkup as? String
        // On failure the listener argument has already received the error, and adapterListener is
        // not assigned.
        if (validateConfigs(listener)) {
            adapterListener = listener
            createRewarded()
        }
    }

    private fun validateConfigs(listener: BellalinRewardedAdapterListener): Boolean {
        // The placement id is checked first, so when both values are missing only the placement
        // error is reported.
        if (placementId.isNullOrEmpty()) {
            listener.onLoadFailed(
                InvalidAdapterConfig(
                    VungleUtils.PLACEMENT_ID,
                    KEYNAMESTATUS.INVALID_KEY
                )
            )
            return false
        }
        if (adMarkup.isNullOrEmpty()) {
            listener.onLoadFailed(InvalidAdMarkup())
            return false
        }
        return true
    }

    private fun createRewarded() {
        // Assigned before loadAd so the call receives a built callback.
        setAdLoadCallback()
        if (Vungle.isInitialized()) {
            // The non-null assertions follow from the successful validation in load.
            Vungle.loadAd(placementId!!, adMarkup!!, AdConfig(), loadAdCallback)
        } else {
            // If Vungle has not been initialized, loading fails immediately instead of waiting.
            adapterListener?.onLoadFailed(
                AdapterError("Vungle SDK not initialized")
            )
        }
    }

    private fun setAdLoadCallback() {
        loadAdCallback = object : LoadAdCallback {
            override fun onAdLoad(placementId: String?) {
                adapterListener?.onLoadSuccess()
            }

            override fun onError(placementId: String?, exception: VungleException?) {
                // The Vungle message is forwarded; a null exception gives a null message.
                adapterListener?.onLoadFailed(AdapterError(exception?.message))
            }
        }
    }

    override fun isReady(): Boolean {
        // Returns false without asking Vungle when the stored placement id or markup is null or
        // empty.
        return if (!placementId.isNullOrEmpty() && !adMarkup.isNullOrEmpty()) {
            Vungle.canPlayAd(placementId!!, adMarkup!!)
        } else false
    }

    override fun show() {
        // A new play callback is created for each show.
        playAdCallback = createPlayAdCallback()
        Vungle.playAd(placementId!!, adMarkup!!, null, playAdCallback)
    }

    private fun createPlayAdCallback(): PlayAdCallback {
        return object : PlayAdCallback {
            override fun creativeId(creativeId: String?) {}
            override fun onAdStart(placementId: String?) {
                adapterListener?.onAdDisplayed()
            }

            /**
             * This overload is ignored; the one-argument onAdEnd reports the dismissal.
             */
            override fun onAdEnd(placementId: String?, completed: Boolean, isCTAClicked: Boolean) {}

            override fun onAdEnd(placementId: String?) {
                adapterListener?.onAdDismissed()
            }

            override fun onAdClick(placementId: String?) {
                adapterListener?.onAdClicked()
            }

            override fun onAdRewarded(placementId: String?) {
                // No reward details are passed on; the listener receives null.
                adapterListener?.onRewardsUnlocked(null)
            }

            override fun onAdLeftApplication(placementId: String?) {
                adapterListener?.onAdUserLeftApplication()
            }

            override fun onError(placementId: String?, exception: VungleException?) {
                // A playback error maps to onAdDisplayFailed and drops the exception.
                adapterListener?.onAdDisplayFailed()
            }

            override fun onAdViewed(placementId: String?) {
                // The impression comes from Vungle's viewed event, not from onAdStart.
                adapterListener?.onAdImpression()
            }
        }
    }

    override fun invalidate() {
        super.invalidate()
        loadAdCallback = null
        playAdCallback = null
    }
}
