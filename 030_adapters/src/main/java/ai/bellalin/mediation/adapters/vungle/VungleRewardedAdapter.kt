/*
 * Loads and shows a rewarded Vungle ad from bid markup. load reads the placement id and the
 * base64-decoded markup from the ad configuration, rejects null or empty values, stores the
 * listener, and asks Vungle to load with a callback that reports success or failure. show builds a
 * play callback that maps Vungle playback events, including the reward, onto the adapter listener.
 * show force-unwraps both values, so it relies on a load that passed validation. invalidate clears
 * both callbacks after the base cleanup.
 */
package ai.bellalin.mediation.adapters.vungle

import ai.bellalin.ads.BellalinAdRequestStatus.AdapterAdRequestStatus.AdapterError
import ai.bellalin.ads.BellalinAdRequestStatus.AdapterAdRequestStatus.InvalidAdMarkup
import ai.bellalin.ads.BellalinAdRequestStatus.AdapterAdRequestStatus.InvalidAdapterConfig
import ai.bellalin.ads.BellalinAdRequestStatus.AdapterAdRequestStatus.KEYNAMESTATUS
import ai.bellalin.mediation.adapters.vungle.VungleUtils.PLACEMENT_ID
import ai.bellalin.mediation.adapters.vungle.VungleUtils.getAdMarkup
import ai.bellalin.mediation.adapters.vungle.VungleUtils.getPlacementId
import ai.bellalin.sdk.adapters.AdapterAdConfiguration
import ai.bellalin.sdk.adapters.BellalinBaseRewardedAdapter
import ai.bellalin.sdk.adapters.BellalinRewardedAdapterListener
import com.vungle.warren.AdConfig
import com.vungle.warren.LoadAdCallback
import com.vungle.warren.PlayAdCallback
import com.vungle.warren.Vungle
import com.vungle.warren.error.VungleException

internal class VungleRewardedAdapter : BellalinBaseRewardedAdapter() {

    private var placementId: String? = null
    private var adMarkup: String? = null
    private var loadAdCallback: LoadAdCallback? = null
    private var playAdCallback: PlayAdCallback? = null

    override fun load(
        adapterConfig: AdapterAdConfiguration,
        listener: BellalinRewardedAdapterListener
    ) {

        placementId = getPlacementId(adapterConfig)
        // Markup is decoded only when mAdMarkup is a String. Otherwise adMarkup keeps its earlier
        // value, which is null on a fresh adapter, so validation fails with InvalidAdMarkup.
        if(adapterConfig.mAdMarkup is String) {
            adMarkup = getAdMarkup(adapterConfig)
        }

        // Validation reports failures straight to the passed listener, because setAdapterListener
        // has not run yet. A rejected load never stores it.
        if(!validateConfigs(listener)) return

        setAdapterListener(listener)

        createRewarded()
    }

    private fun validateConfigs(listener: BellalinRewardedAdapterListener): Boolean {
        // As in the interstitial check, an empty placement id is rejected as well as null.
        if(placementId.isNullOrEmpty()) {
            listener.onLoadFailed(InvalidAdapterConfig(PLACEMENT_ID, KEYNAMESTATUS.INVALID_KEY))
            return false
        }

        if(adMarkup.isNullOrEmpty()) {
            listener.onLoadFailed(InvalidAdMarkup())
            return false
        }

        return true
    }

    private fun createRewarded() {
        // The callback is assigned before loadAd because the field is passed as the argument;
        // reversing these steps would hand Vungle a null callback on the first load.
        setAdLoadCallback()
        // When Vungle is not initialized, the failure goes through adapterListener, which load has
        // already set by this point.
        if (Vungle.isInitialized()) {
            Vungle.loadAd(placementId!!, adMarkup!!, AdConfig(), loadAdCallback)
        } else {
            adapterListener?.onLoadFailed(AdapterError("Vungle SDK not initialized"))
        }
    }

    /**
     * Initializes and sets the rewarded ad load callback in [loadAdCallback] variable
     */
    private fun setAdLoadCallback() {
        loadAdCallback = object : LoadAdCallback {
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
                // A null exception gives an AdapterError with a null message.
                adapterListener?.onLoadFailed(AdapterError(exception?.message))
            }

        }
    }

    override fun isReady(): Boolean {
        // Both values are checked before canPlayAd, so the unwraps here cannot throw, unlike in
        // show.
        return !placementId.isNullOrEmpty()
                && !adMarkup.isNullOrEmpty()
                && Vungle.canPlayAd(placementId!!, adMarkup!!)
    }

    override fun show() {
        // A fresh play callback is made for each show and kept in the field, so invalidate can
        // drop it.
        playAdCallback = createPlayAdCallback()
        Vungle.playAd(placementId!!, adMarkup!!, null, playAdCallback)
    }

    /**
     * Creates a play ad callback object [PlayAdCallback]
     */
    private fun createPlayAdCallback(): PlayAdCallback {
        return object : PlayAdCallback {
            override fun creativeId(creativeId: String?) {

            }

            override fun onAdStart(id: String?) {
                adapterListener?.onAdDisplayed()
            }

            /**
             * The three-argument end event is ignored; dismissal is reported only from the
             * single-argument onAdEnd.
             */
            override fun onAdEnd(id: String?, complete: Boolean, isCTAClicked: Boolean) {

            }

            override fun onAdEnd(id: String?) {
                adapterListener?.onAdDismissed()
            }

            override fun onAdClick(id: String?) {
                adapterListener?.onAdClicked()
            }

            override fun onAdRewarded(id: String?) {
                // The reward is reported with a null argument, so no amount or type is passed on.
                adapterListener?.onRewardsUnlocked(null)
            }

            override fun onAdLeftApplication(id: String?) {
                adapterListener?.onAdUserLeftApplication()
            }

            override fun onError(id: String?, exception: VungleException?) {
                adapterListener?.onAdDisplayFailed()
            }

            override fun onAdViewed(id: String?) {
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
