/*
 * Mirrors the interstitial adapter for rewarded placements. load pulls the placement id and
 * decoded markup from the ad configuration, checks them, keeps the listener and starts a Vungle
 * load whose result goes to adapterListener. show plays the loaded placement and turns Vungle
 * playback events into listener calls, and onAdRewarded also becomes onRewardsUnlocked. Callers
 * should check isReady before show, because show asserts that both values are non-null. invalidate
 * releases the callback references after the base class cleanup.
 */
package ai.bellalin.mediation.adapters.vungle

import ai.bellalin.ads.BellalinAdRequestStatus
import ai.bellalin.sdk.adapters.AdapterAdConfiguration
import ai.bellalin.sdk.adapters.BellalinBaseRewardedAdapter
import ai.bellalin.sdk.adapters.BellalinRewardedAdapterListener

import com.vungle.warren.AdConfig
import com.vungle.warren.LoadAdCallback
import com.vungle.warren.PlayAdCallback
import com.vungle.warren.Vungle
import com.vungle.warren.error.VungleException

class VungleRewardedAdapter : BellalinBaseRewardedAdapter() {

    private var placementId: String? = null
    /**
     * Set only from a String markup in the configuration; a failed base64 decode stores null here.
     */
    private var adMarkup: String? = null
    private var loadAdCallback: LoadAdCallback? = null
    private var playAdCallback: PlayAdCallback? = null

    override fun load(
        adapterConfig: AdapterAdConfiguration,
        listener: BellalinRewardedAdapterListener
    ) {
        placementId = VungleUtils.getPlacementId(adapterConfig)
        if(adapterConfig.mAdMarkup is String){
            adMarkup = VungleUtils.getAdMarkup(adapterConfig)
        }
        // On failure the error has already gone to the passed listener, and adapterListener is
        // left unchanged.
        if (!validateConfigs(listener)) {
            return
        }
        adapterListener = listener
        createRewarded()
    }

    /**
     * As in the interstitial check, an empty placement id is rejected here as well as null.
     */
    private fun validateConfigs(listener: BellalinRewardedAdapterListener): Boolean {
        if (this.placementId.isNullOrEmpty()) {
            listener.onLoadFailed(
                BellalinAdRequestStatus.AdapterAdRequestStatus.InvalidAdapterConfig(
                    VungleUtils.PLACEMENT_ID,
                    BellalinAdRequestStatus.AdapterAdRequestStatus.KEYNAMESTATUS.INVALID_KEY
                )
            )
            return false
        }
        else if (adMarkup.isNullOrEmpty()) {
            listener.onLoadFailed(
                BellalinAdRequestStatus.AdapterAdRequestStatus.InvalidAdMarkup()
            )
            return false
        }
        return true
    }

    private fun createRewarded() {
        // Must run before loadAd, which is handed the loadAdCallback field as it stands.
        setAdLoadCallback()

        if (Vungle.isInitialized()) {
            Vungle.loadAd(placementId!!, adMarkup!!, AdConfig(), loadAdCallback)
        }
        else {
            // Loading is refused rather than queued when Vungle.init has not finished.
            adapterListener?.onLoadFailed(BellalinAdRequestStatus.AdapterAdRequestStatus.AdapterError("Vungle SDK not initialized"))
        }
    }

    private fun setAdLoadCallback() {
        loadAdCallback = object : LoadAdCallback {
            override fun onAdLoad(placementId: String?) {
                adapterListener?.onLoadSuccess()
            }

            // The Vungle exception message may be null and is passed through as is.
            override fun onError(placementId: String?, exception: VungleException?) {
                adapterListener?.onLoadFailed(
                    BellalinAdRequestStatus.AdapterAdRequestStatus.AdapterError(exception?.message)
                )
            }
        }
    }

    override fun isReady(): Boolean {
        // Returns false for a missing id or markup without calling Vungle; otherwise readiness is
        // whatever canPlayAd reports for this pair.
        return !(placementId.isNullOrEmpty() || adMarkup.isNullOrEmpty()) && Vungle.canPlayAd(placementId!!, adMarkup!!)
    }

    override fun show() {
        playAdCallback = createPlayAdCallback()
        // No AdConfig is passed for playback, unlike the AdConfig() used when loading.
        Vungle.playAd(placementId!!, adMarkup!!, null, playAdCallback)
    }

    private fun createPlayAdCallback(): PlayAdCallback {
        return object : PlayAdCallback {
            override fun onAdStart(placementId: String?) {
                adapterListener?.onAdDisplayed()
            }

            override fun onAdEnd(placementId: String?, completed: Boolean, isCTAClicked: Boolean) { }

            override fun onAdEnd(placementId: String?) {
                adapterListener?.onAdDismissed()
            }

            override fun onAdClick(placementId: String?) {
                adapterListener?.onAdClicked()
            }

            override fun onAdRewarded(placementId: String?) {
                // No reward item is supplied; the listener receives null.
                adapterListener?.onRewardsUnlocked(null)
            }

            override fun onError(placementId: String?, exception: VungleException?) {
                // The exception is dropped; only a generic display failure is reported.
                adapterListener?.onAdDisplayFailed()
            }

            override fun onAdViewed(placementId: String?) {
                adapterListener?.onAdImpression()
            }

            override fun onAdLeftApplication(placementId: String?) {
                adapterListener?.onAdUserLeftApplication()
            }

            override fun creativeId(creativeId: String?) { }
        }
    }

    override fun invalidate() {
        super.invalidate()

        // Clearing these fields releases the anonymous callback objects, which capture this
        // adapter.
        loadAdCallback = null
        playAdCallback = null
    }
}
