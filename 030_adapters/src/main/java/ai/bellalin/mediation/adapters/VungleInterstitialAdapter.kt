/*
 * Connects one interstitial ad slot to the Vungle SDK. load reads a placement id and ad markup
 * from the ad configuration and checks both. If they pass, it stores the listener and asks Vungle
 * to load the ad. Vungle's load and play callbacks are turned into calls on adapterListener.
 * isReady and show reuse the placement id and markup stored by the last load, so load has to run
 * first. invalidate runs the base cleanup and then drops both callback objects.
 */
package ai.bellalin.mediation.adapters

import ai.bellalin.ads.BellalinAdRequestStatus.AdapterAdRequestStatus.AdapterError
import ai.bellalin.ads.BellalinAdRequestStatus.AdapterAdRequestStatus.InvalidAdMarkup
import ai.bellalin.ads.BellalinAdRequestStatus.AdapterAdRequestStatus.InvalidAdapterConfig
import ai.bellalin.ads.BellalinAdRequestStatus.AdapterAdRequestStatus.KEYNAMESTATUS
import ai.bellalin.sdk.adapters.AdapterAdConfiguration
import ai.bellalin.sdk.adapters.BellalinBaseInterstitialAdapter
import ai.bellalin.sdk.adapters.BellalinInterstitialAdapterListener

import com.vungle.warren.AdConfig
import com.vungle.warren.LoadAdCallback
import com.vungle.warren.PlayAdCallback
import com.vungle.warren.Vungle
import com.vungle.warren.error.VungleException

class VungleInterstitialAdapter : BellalinBaseInterstitialAdapter() {

    /**
     * Overwritten on every load, even one that then fails validation; together with adMarkup it
     * forms the key for every Vungle load, canPlayAd and playAd call.
     */
    private var placementId: String? = null
    private var adMarkup: String? = null
    /**
     * Both callbacks are kept in fields so they stay referenced while Vungle loads or plays;
     * invalidate sets them back to null.
     */
    private var loadAdCallback: LoadAdCallback? = null
    private var playAdCallback: PlayAdCallback? = null

    override fun load(adapterConfig: AdapterAdConfiguration, listener: BellalinInterstitialAdapterListener) {
        placementId = VungleUtils.getPlacementId(adapterConfig)
        adMarkup = adapterConfig.mAdMarkup as? String
        // When validation fails, the error has already gone to the listener passed in, and
        // adapterListener is left as it was.
        if (validateConfigs(listener)) {
            adapterListener = listener
            createInterstitial()
        }
    }

    private fun validateConfigs(listener: BellalinInterstitialAdapterListener): Boolean {
        // Checked before the markup, so a config missing both values reports just the placement-id
        // error; an empty string counts as missing.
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

    private fun createInterstitial() {
        // The callback is built before loadAd so a non-null object is passed in.
        setLoadAdCallback()
        if (Vungle.isInitialized()) {
            // The non-null assertions rest on validateConfigs having returned true for these same
            // values.
            Vungle.loadAd(placementId!!, adMarkup!!, AdConfig(), loadAdCallback)
        } else {
            // Without Vungle initialization the load fails at once; nothing here retries it later.
            adapterListener?.onLoadFailed(
                AdapterError("Vungle SDK not initialized")
            )
        }
    }

    private fun setLoadAdCallback() {
        loadAdCallback = object : LoadAdCallback {
            override fun onAdLoad(placementId: String?) {
                adapterListener?.onLoadSuccess()
            }

            override fun onError(placementId: String?, exception: VungleException?) {
                // A null exception passes a null message to AdapterError.
                adapterListener?.onLoadFailed(AdapterError(exception?.message))
            }
        }
    }

    override fun isReady(): Boolean {
        // False when the last load stored a null or empty placement id or markup; otherwise Vungle
        // decides.
        return if (!placementId.isNullOrEmpty() && !adMarkup.isNullOrEmpty()) {
            Vungle.canPlayAd(placementId!!, adMarkup!!)
        } else false
    }

    override fun show() {
        // Each show builds a new play callback, replacing any earlier one.
        playAdCallback = createPlayAdCallback()
        Vungle.playAd(placementId!!, adMarkup!!, null, playAdCallback)
    }

    private fun createPlayAdCallback(): PlayAdCallback {
        return object : PlayAdCallback {
            override fun creativeId(creativeId: String?) {
            }

            override fun onAdStart(placementId: String?) {
                adapterListener?.onAdDisplayed()
            }

            /**
             * Dismissal is reported from the one-argument onAdEnd below, not from this overload.
             */
            override fun onAdEnd(placementId: String?, completed: Boolean, isCTAClicked: Boolean) {}

            override fun onAdEnd(placementId: String?) {
                adapterListener?.onAdDismissed()
            }

            override fun onAdClick(placementId: String?) {
                adapterListener?.onAdClicked()
            }

            override fun onAdRewarded(placementId: String?) {}
            override fun onAdLeftApplication(placementId: String?) {
                adapterListener?.onAdUserLeftApplication()
            }

            /**
             * Playback errors become onAdDisplayFailed with no exception detail passed on.
             */
            override fun onError(placementId: String?, exception: VungleException?) {
                adapterListener?.onAdDisplayFailed()
            }

            /**
             * Impression is reported when Vungle marks the ad viewed, separately from onAdStart's
             * displayed event.
             */
            override fun onAdViewed(placementId: String?) {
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
