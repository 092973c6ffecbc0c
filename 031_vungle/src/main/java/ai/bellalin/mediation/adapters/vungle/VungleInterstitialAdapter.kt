/*
 * Loads and shows a Vungle interstitial using a placement id and a base64-decoded bid markup, both
 * taken from the ad configuration. load reads both values, validates them, stores the listener and
 * asks the Vungle SDK to load. Vungle's load and play callbacks are then forwarded to the stored
 * adapterListener. isReady should return true before show, which plays the same placement and
 * markup. invalidate drops both callback objects after the base cleanup.
 */
package ai.bellalin.mediation.adapters.vungle

import ai.bellalin.ads.BellalinAdRequestStatus
import ai.bellalin.sdk.adapters.AdapterAdConfiguration
import ai.bellalin.sdk.adapters.BellalinBaseInterstitialAdapter
import ai.bellalin.sdk.adapters.BellalinInterstitialAdapterListener

import com.vungle.warren.AdConfig
import com.vungle.warren.LoadAdCallback
import com.vungle.warren.PlayAdCallback
import com.vungle.warren.Vungle
import com.vungle.warren.error.VungleException

class VungleInterstitialAdapter : BellalinBaseInterstitialAdapter() {

    private var placementId: String? = null
    private var adMarkup: String? = null
    /**
     * Kept in a field so the object handed to Vungle.loadAd stays referenced while the load runs;
     * it is rebuilt on each load.
     */
    private var loadAdCallback: LoadAdCallback? = null
    private var playAdCallback: PlayAdCallback? = null

    override fun load(
        adapterConfig: AdapterAdConfiguration,
        listener: BellalinInterstitialAdapterListener
    ) {
        placementId = VungleUtils.getPlacementId(adapterConfig)
        // Markup is read only when the configuration carries it as a String; otherwise adMarkup
        // keeps its previous value, which is null on a first load.
        if(adapterConfig.mAdMarkup is String){
            adMarkup = VungleUtils.getAdMarkup(adapterConfig)
        }
        // Validation runs before adapterListener is set, so config errors go to the listener
        // passed in rather than to a stored one.
        if (!validateConfigs(listener)) {
            return
        }
        adapterListener = listener
        createInterstitial()
    }

    /**
     * Checks placement id first, then markup, reporting only the first problem found; an empty
     * placement id is rejected as well as null.
     */
    private fun validateConfigs(listener: BellalinInterstitialAdapterListener): Boolean {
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

    private fun createInterstitial() {
        // The callback is created first because loadAd receives the loadAdCallback field; building
        // it afterwards would pass null.
        setLoadAdCallback()

        if (Vungle.isInitialized()) {
            // These non-null assertions hold because validateConfigs has already rejected null or
            // empty values.
            Vungle.loadAd(placementId!!, adMarkup!!, AdConfig(), loadAdCallback)
        }
        else {
            // Nothing is initialized here; Vungle.init from the SDK adapter must already have
            // finished.
            adapterListener?.onLoadFailed(BellalinAdRequestStatus.AdapterAdRequestStatus.AdapterError("Vungle SDK not initialized"))
        }
    }

    private fun setLoadAdCallback() {
        loadAdCallback = object : LoadAdCallback {
            override fun onAdLoad(placementId: String?) {
                adapterListener?.onLoadSuccess()
            }

            override fun onError(placementId: String?, exception: VungleException?) {
                adapterListener?.onLoadFailed(
                    BellalinAdRequestStatus.AdapterAdRequestStatus.AdapterError(exception?.message)
                )
            }
        }
    }

    override fun isReady(): Boolean {
        // The null and empty checks come first and short-circuit, so the assertions passed to
        // canPlayAd cannot fail.
        return !(placementId.isNullOrEmpty() || adMarkup.isNullOrEmpty()) && Vungle.canPlayAd(placementId!!, adMarkup!!)
    }

    override fun show() {
        playAdCallback = createPlayAdCallback()
        Vungle.playAd(placementId!!, adMarkup!!, null, playAdCallback)
    }

    private fun createPlayAdCallback(): PlayAdCallback {
        return object : PlayAdCallback {
            override fun onAdStart(placementId: String?) {
                adapterListener?.onAdDisplayed()
            }

            /**
             * This overload does nothing; dismissal is reported only from the one-argument onAdEnd
             * below.
             */
            override fun onAdEnd(placementId: String?, completed: Boolean, isCTAClicked: Boolean) { }

            override fun onAdEnd(placementId: String?) {
                adapterListener?.onAdDismissed()
            }

            override fun onAdClick(placementId: String?) {
                adapterListener?.onAdClicked()
            }

            /**
             * Interstitials forward no reward event, unlike the rewarded adapter.
             */
            override fun onAdRewarded(placementId: String?) { }

            override fun onError(placementId: String?, exception: VungleException?) {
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

        loadAdCallback = null
        playAdCallback = null
    }
}
