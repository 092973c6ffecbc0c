package ai.bellalin.mediation.adapters.vungle

import ai.bellalin.ads.BellalinAdRequestStatus.AdapterAdRequestStatus.AdapterError
import ai.bellalin.ads.BellalinAdRequestStatus.AdapterAdRequestStatus.InvalidAdMarkup
import ai.bellalin.ads.BellalinAdRequestStatus.AdapterAdRequestStatus.InvalidAdapterConfig
import ai.bellalin.ads.BellalinAdRequestStatus.AdapterAdRequestStatus.KEYNAMESTATUS
import ai.bellalin.mediation.adapters.vungle.VungleUtils.PLACEMENT_ID
import ai.bellalin.mediation.adapters.vungle.VungleUtils.getAdMarkup
import ai.bellalin.mediation.adapters.vungle.VungleUtils.getPlacementId
import ai.bellalin.sdk.adapters.AdapterAdConfiguration
import ai.bellalin.sdk.adapters.BellalinBaseInterstitialAdapter
import ai.bellalin.sdk.adapters.BellalinInterstitialAdapterListener
import com.vungle.warren.AdConfig
import com.vungle.warren.LoadAdCallback
import com.vungle.warren.PlayAdCallback
import com.vungle.warren.Vungle
import com.vungle.warren.error.VungleException

/**
 * Interstitial adapter that loads and plays a Vungle ad from a placement id and base64 ad markup
 * supplied by the mediation configuration.
 */
internal class VungleInterstitialAdapter : BellalinBaseInterstitialAdapter() {

    private var placementId: String? = null
    private var adMarkup: String? = null
    private var loadAdCallback: LoadAdCallback? = null
    private var playAdCallback: PlayAdCallback? = null

    /**
     * Reads both ids before validating, so a failed validation reports through the given listener
     * before it is stored as the adapter listener.
     */
    override fun load(
        adapterConfig: AdapterAdConfiguration,
        listener: BellalinInterstitialAdapterListener
    ) {

        placementId = getPlacementId(adapterConfig)
        // Markup is decoded only when it arrives as a String; any other type leaves adMarkup as it
        // was, null on a fresh adapter, so validation reports InvalidAdMarkup.
        if(adapterConfig.mAdMarkup is String) {
            adMarkup = getAdMarkup(adapterConfig)
        }

        // On failure the listener is never stored and no load is started.
        if(!validateConfigs(listener)) return

        // The adapter listener must be set before loading, because the load callbacks report
        // through adapterListener and drop events while it is null.
        setAdapterListener(listener)

        createInterstitial()
    }

    /**
     * Reports at most one failure, checking placement id before markup, and returns false as soon
     * as a check fails.
     */
    private fun validateConfigs(listener: BellalinInterstitialAdapterListener): Boolean {
        if(placementId.isNullOrEmpty()) {
            listener.onLoadFailed(InvalidAdapterConfig(PLACEMENT_ID, KEYNAMESTATUS.INVALID_KEY))
            return false
        }

        // Covers markup that was never a String, failed base64 decoding, and markup that decodes
        // to an empty string.
        if(adMarkup.isNullOrEmpty()) {
            listener.onLoadFailed(InvalidAdMarkup())
            return false
        }

        return true
    }

    /**
     * The callback is created before the initialization check so loadAd always receives a non-null
     * callback.
     */
    private fun createInterstitial() {
        setLoadAdCallback()
        if (Vungle.isInitialized()) {
            // The non-null assertions hold because validateConfigs has already rejected a null
            // placement id and null markup.
            Vungle.loadAd(placementId!!, adMarkup!!, AdConfig(), loadAdCallback)
        } else {
            // When the SDK is not initialized, the load fails at once and is not retried.
            adapterListener?.onLoadFailed(AdapterError("Vungle SDK not initialized"))
        }
    }

    /**
     * Initializes and sets the interstitial ad load callback in [loadAdCallback] variable
     */
    private fun setLoadAdCallback() {
        loadAdCallback = object : LoadAdCallback {
            /**
             * Callback triggered when we have an AdMarkup that is loaded and ready to play.
             *
             * @param id the placement reference id for which this callback is invoked.
             */
            override fun onAdLoad(id: String?) {
                adapterListener?.onLoadSuccess()
            }

            /**
             * Callback triggered if there is an error while loading an ad.
             *
             * @param id        the placement reference id for which this callback is invoked.
             * @param exception VungleException object with data on  what went wrong when loading an Ad.
             *
             */
            override fun onError(id: String?, exception: VungleException?) {
                // The message may be null when the exception or its message is missing.
                adapterListener?.onLoadFailed(AdapterError(exception?.message))
            }

        }
    }

    /**
     * Returns false without asking the SDK when either id is null or empty; the non-null
     * assertions run only after those checks pass.
     */
    override fun isReady(): Boolean {
        return !placementId.isNullOrEmpty()
                && !adMarkup.isNullOrEmpty()
                && Vungle.canPlayAd(placementId!!, adMarkup!!)
    }

    /**
     * Assumes a successful load; if load never set the ids, the assertions throw.
     */
    override fun show() {
        // The callback is kept in a field for the length of playback and released in invalidate.
        playAdCallback = createPlayAdCallback()
        // The null ad config makes playback use the SDK defaults.
        Vungle.playAd(placementId!!, adMarkup!!, null, playAdCallback)
    }

    /**
     * Creates a play ad callback object [PlayAdCallback]
     */
    private fun createPlayAdCallback(): PlayAdCallback {
        return object : PlayAdCallback {
            /**
             * Callback triggered to return the id of the creative that's displaying.
             *
             * @param creativeId the CreativeId for the single ad that was created from the bid token.
             */
            override fun creativeId(creativeId: String?) {

            }

            /**
             * Callback triggered when an ad starts playing.
             *
             * @param id the id for which this callback is invoked.
             */
            override fun onAdStart(id: String?) {
                // Fires when playback starts, which comes before the impression reported in
                // onAdViewed.
                adapterListener?.onAdDisplayed()
            }

            /**
             * Callback triggered when an ad completes or is in a state where the ad closes properly.
             *
             * @param complete        boolean indicating if a video was viewed completed or not
             * @param id              the id for which this callback is invoked.
             * @param isCTAClicked boolean indicating if the call to action (CTA) button
             *                        of the Ad was clicked
             */
            override fun onAdEnd(id: String?, complete: Boolean, isCTAClicked: Boolean) {

            }

            /**
             * Callback triggered when an ad completes or is in a state where the ad closes properly.
             *
             * @param id the id for which this callback is invoked.
             */
            override fun onAdEnd(id: String?) {
                // Dismissal is reported from the single-argument onAdEnd; the three-argument
                // overload does nothing.
                adapterListener?.onAdDismissed()
            }

            /**
             * This callback is invoked when a user clicks an Ad and may open into a browser.
             *
             * @param id the id for which this callback is invoked.
             */
            override fun onAdClick(id: String?) {
                adapterListener?.onAdClicked()
            }

            /**
             * This callback is invoked when a user is to be rewarded for viewing an ad.
             *
             * @param id the id for which this callback is invoked.
             */
            override fun onAdRewarded(id: String?) {

            }

            /**
             * This callback is invoked when a user has potentially left the application i.e when an ad
             * potentially causes the user to leave the application.
             *
             * @param id the id for which this callback is invoked.
             */
            override fun onAdLeftApplication(id: String?) {
                adapterListener?.onAdUserLeftApplication()
            }

            /**
             * Callback triggered for any error that occurs when trying to playing.
             *
             * @param id        the id for which this callback is invoked.
             * @param exception VungleException object with data on what went wrong.
             */
            override fun onError(id: String?, exception: VungleException?) {
                // The error details are not passed on; only the fact that display failed is
                // reported.
                adapterListener?.onAdDisplayFailed()
            }

            /**
             * Callback triggered when the ad has been viewed; reported as an impression.
             *
             * @param id        the id for which this callback is invoked.
             */
            override fun onAdViewed(id: String?) {
                adapterListener?.onAdImpression()
            }
        }
    }

    /**
     * Releasing both callbacks stops late SDK events from reaching this adapter through them.
     */
    override fun invalidate() {
        super.invalidate()
        loadAdCallback = null
        playAdCallback = null
    }
}
