/*
 * Loads and shows a Google Ad Manager interstitial, turning GAM load and full-screen callbacks
 * into Bellalin interstitial listener calls. load validates the ad unit id and the Activity
 * context and stores them with the listener. createInstanceAndLoad then builds the full-screen
 * callback before the load callback, because onAdLoaded attaches that stored callback to the ad it
 * receives. The loaded ad lives in gamInterstitial, which isReady reports on and show presents.
 * That field is cleared once the ad is displayed, after a load failure, or on invalidate.
 */
package ai.bellalin.mediation.adapters.gam

import ai.bellalin.ads.BellalinAdRequestStatus
import ai.bellalin.common.utils.Logger
import ai.bellalin.sdk.adapters.AdapterAdConfiguration
import ai.bellalin.sdk.adapters.BellalinBaseInterstitialAdapter
import ai.bellalin.sdk.adapters.BellalinInterstitialAdapterListener

import android.app.Activity

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback

import java.lang.ref.WeakReference

/**
 * Interstitial Adapter class used to communicate with GAM Ads SDK to load interstitial ad formats.
 * It extends [BellalinBaseInterstitialAdapter] which provides common interstitial implementations for other interstitial ad formats as well.
 */

class GAMInterstitialAdapter : BellalinBaseInterstitialAdapter() {


    /**
     * Null until onAdLoaded; nulled again by display, by a failed load and by invalidate.
     */
    private var gamInterstitial : AdManagerInterstitialAd? = null
    private var gamInterstitialListener:  AdManagerInterstitialAdLoadCallback? = null
    private var gamInterstitialFullScreenContentCallback: FullScreenContentCallback? = null
    /**
     * The Activity is needed twice: for AdManagerInterstitialAd.load and for show.
     */
    private var context: WeakReference<Activity>? = null


    override fun load(
        adapterConfig: AdapterAdConfiguration,
        listener: BellalinInterstitialAdapterListener
    ) {

        val gamAdUnit = GAMUtils.getAdUnitId(adapterConfig)
        //configs validations before loading->
        if (!validateConfigs(gamAdUnit, adapterConfig,  listener)) {
            return
        }
        //initiating global objects here->
        context = WeakReference(adapterConfig.mContext as Activity)
        adapterListener = listener

        //finally create the ad and load->
        createInstanceAndLoad(gamAdUnit)
    }

    private fun validateConfigs(
        adUnitId: String,
        adapterConfig: AdapterAdConfiguration,
        listener: BellalinInterstitialAdapterListener,
    ): Boolean {

        if (adUnitId.isEmpty()) {
            listener.onLoadFailed(BellalinAdRequestStatus.AdapterAdRequestStatus.InvalidAdapterConfig("AdUnit Id",
                BellalinAdRequestStatus.AdapterAdRequestStatus.KEYNAMESTATUS.INVALID_KEY))
            return false
        }

        if (adapterConfig.mContext !is Activity) {
            listener.onLoadFailed(BellalinAdRequestStatus.AdapterAdRequestStatus.InvalidAdapterConfig("Activity Context",
                BellalinAdRequestStatus.AdapterAdRequestStatus.KEYNAMESTATUS.INVALID_KEY))
            return false
        }

        return true
    }



    private fun createInstanceAndLoad(gamAdUnit: String) {

        // This must be created before the load starts, since onAdLoaded copies this field onto the
        // ad; if it were still null, the ad would report no click, impression or dismiss events.
        gamInterstitialFullScreenContentCallback = createFullScreenContentCallback()

        gamInterstitialListener = createInterstitialAdLoadCallback()
        val adRequestBuilder =  GAMUtils.createAdRequestBuilder()
        GAMUtils.updateAdRequestBuilderWith(adRequestBuilder, "InMobiMediation")

        // The weak reference may have been cleared since load stored it; in that case the request
        // is not sent and an invalid Activity context failure is reported instead.
        if (context?.get() != null) {
            AdManagerInterstitialAd.load(context!!.get()!!, gamAdUnit, adRequestBuilder.build(),
                gamInterstitialListener!!)
        } else {
            Logger.log(1, TAG, "Activity is not being passed correctly")
            adapterListener?.onLoadFailed(BellalinAdRequestStatus.AdapterAdRequestStatus.InvalidAdapterConfig(
                "Activity Context", BellalinAdRequestStatus.AdapterAdRequestStatus.KEYNAMESTATUS.INVALID_KEY)
            )
        }
    }

    private fun createFullScreenContentCallback(): FullScreenContentCallback? {
        return object : FullScreenContentCallback() {
            override fun onAdClicked() {
                adapterListener?.onAdClicked()
            }

            override fun onAdDismissedFullScreenContent() {
                adapterListener?.onAdDismissed()
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                adapterListener?.onAdDisplayFailed()
            }

            override fun onAdImpression() {
                adapterListener?.onAdImpression()
            }

            override fun onAdShowedFullScreenContent() {
                adapterListener?.onAdDisplayed()
                // Clearing the ad once it is on screen makes isReady return false, so the same ad
                // is not offered for display again.
                gamInterstitial = null
            }
        }
    }

    private fun createInterstitialAdLoadCallback(): AdManagerInterstitialAdLoadCallback? {
        return object : AdManagerInterstitialAdLoadCallback() {
            override fun onAdLoaded(gamInterstitialAd: AdManagerInterstitialAd) {
                gamInterstitial = gamInterstitialAd
                // Display events reach the Bellalin listener only through this callback attached
                // to the loaded ad.
                gamInterstitial!!.fullScreenContentCallback = gamInterstitialFullScreenContentCallback
                adapterListener?.onLoadSuccess()
            }

            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                // Drops any earlier ad, so isReady is false after a failed reload.
                gamInterstitial = null
                adapterListener?.onLoadFailed(BellalinAdRequestStatus.AdapterAdRequestStatus.AdapterError(loadAdError.message))
            }
        }
    }

    override fun show() {
        // Both the ad and a live Activity are required; if either is missing, onAdDisplayFailed is
        // reported instead of a silent return.
        if(gamInterstitial == null || context?.get() == null) {
            Logger.log(1, TAG, "Either GAM Interstitial instance not created or it is not ready")
            adapterListener?.onAdDisplayFailed()
            return
        }
        gamInterstitial?.show(context!!.get()!!)
    }

    override fun isReady(): Boolean {
        // Readiness looks only at the ad, not at the Activity, so show can still report a display
        // failure after isReady returned true.
        return (gamInterstitial != null)
    }


    override fun invalidate() {
        super.invalidate()
        context = null
        gamInterstitial = null
        gamInterstitialListener = null
        gamInterstitialFullScreenContentCallback = null
    }

    companion object {
        private val TAG = GAMInterstitialAdapter::class.java.simpleName

    }
}
