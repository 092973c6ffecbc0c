/*
 * Loads and shows an AdMob full-screen interstitial for the Bellalin SDK. load checks the ad unit
 * id and that the context is an Activity, keeps that Activity through a weak reference and stores
 * the listener, then starts InterstitialAd.load with a load callback. On success, the callback
 * stores the ad and attaches the full-screen callback built just before loading, which forwards
 * click, dismiss, impression and display events. show needs a loaded ad and a live Activity. The
 * ad is cleared once shown, so each load allows one show and isReady turns false afterwards.
 */
package ai.bellalin.mediation.adapters.admob

import ai.bellalin.ads.BellalinAdRequestStatus.AdapterAdRequestStatus
import ai.bellalin.common.utils.Logger
import ai.bellalin.sdk.adapters.AdapterAdConfiguration
import ai.bellalin.sdk.adapters.BellalinBaseInterstitialAdapter
import ai.bellalin.sdk.adapters.BellalinInterstitialAdapterListener
import android.app.Activity
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import java.lang.ref.WeakReference

class AdmobInterstitialAdapter : BellalinBaseInterstitialAdapter() {

    private var adMobInterstitial: InterstitialAd?                              = null
    private var adMobInterstitialListener: InterstitialAdLoadCallback?          = null
    private var adMobInterstitialFullScreenContentCallback: FullScreenContentCallback? = null
    /**
     * A weak reference does not keep the Activity alive, so it can be null by the time loading or
     * showing runs; both paths check for that.
     */
    private var context: WeakReference<Activity>?                               = null //To show the ad

    /**
     * Load the interstitial ad
     *
     * @param adapterConfig Configs required for loading the ad
     * @param listener Listener for interstitial ad events
     */
    override fun load(adapterConfig: AdapterAdConfiguration, listener: BellalinInterstitialAdapterListener) {
        val adMobAdUnit = AdMobUtils.getAdUnitId(adapterConfig)

        if (validateConfigs(adMobAdUnit, adapterConfig, listener)) {
            // The cast cannot fail, because validateConfigs has already rejected any context that
            // is not an Activity.
            context     = WeakReference(adapterConfig.mContext as Activity)
            adapterListener = listener
            // The !! holds because validateConfigs accepts only a non-null, non-empty unit id.
            createInstanceAndLoad(adMobAdUnit!!)
        }
    }

    /**
     * Only the first failing rule is reported; the second rule requires an Activity, which both
     * InterstitialAd.load and show take.
     */
    private fun validateConfigs(adMobAdUnit: String?, adapterConfig: AdapterAdConfiguration, listener: BellalinInterstitialAdapterListener): Boolean {
        when {
            adMobAdUnit.isNullOrEmpty() -> {
                listener.onLoadFailed(
                    AdapterAdRequestStatus.InvalidAdapterConfig(
                        AdMobUtils.AD_UNIT,
                        AdapterAdRequestStatus.KEYNAMESTATUS.INVALID_KEY
                    )
                )
            }
            adapterConfig.mContext !is Activity -> {
                listener.onLoadFailed(
                    AdapterAdRequestStatus.InvalidAdapterConfig(
                        AdMobUtils.CONTEXT,
                        AdapterAdRequestStatus.KEYNAMESTATUS.INVALID_KEY
                    )
                )
            }
            else -> {
                return true
            }
        }

        return false
    }

    private fun createInstanceAndLoad(adMobAdUnit: String) {
        // The content callback is built before loading because onAdLoaded attaches it to the ad as
        // soon as the ad arrives.
        adMobInterstitialFullScreenContentCallback  = createFullScreenContentCallback()
        adMobInterstitialListener                   = createAdLoadCallback()

        // If the weakly held Activity has already been collected, the failure is reported as an
        // invalid context instead of starting a load.
        if (context?.get() != null) {
            InterstitialAd.load(context?.get()!!, adMobAdUnit, AdRequest.Builder().build(), adMobInterstitialListener!!)
        } else {
            Logger.log(1, TAG, AdMobUtils.INVALID_ACTIVITY_CONTEXT)
            adapterListener?.onLoadFailed(
                AdapterAdRequestStatus.InvalidAdapterConfig(
                    AdMobUtils.CONTEXT,
                    AdapterAdRequestStatus.KEYNAMESTATUS.INVALID_KEY
                )
            )
        }
    }

    private fun createFullScreenContentCallback(): FullScreenContentCallback = object : FullScreenContentCallback() {
        override fun onAdClicked() { adapterListener?.onAdClicked() }

        override fun onAdDismissedFullScreenContent() { adapterListener?.onAdDismissed() }

        // Only onAdDisplayFailed is sent, without the AdMob error detail, and adMobInterstitial
        // stays set.
        override fun onAdFailedToShowFullScreenContent(adError: AdError) { adapterListener?.onAdDisplayFailed() }

        override fun onAdImpression() { adapterListener?.onAdImpression() }

        override fun onAdShowedFullScreenContent() {
            adapterListener?.onAdDisplayed()
            // Clearing the ad once shown makes isReady false, and a second show reports
            // onAdDisplayFailed until the next successful load.
            adMobInterstitial = null
        }
    }

    private fun createAdLoadCallback(): InterstitialAdLoadCallback = object : InterstitialAdLoadCallback() {
        override fun onAdLoaded(interstitialAd: InterstitialAd) {
            adMobInterstitial = interstitialAd
            // The !! holds because the field was set on the line above.
            adMobInterstitial!!.fullScreenContentCallback =
                adMobInterstitialFullScreenContentCallback
            adapterListener?.onLoadSuccess()
        }

        override fun onAdFailedToLoad(loadAdError: LoadAdError) {
            // Clearing here also drops an ad kept from an earlier load, so isReady is false after
            // a failed reload.
            adMobInterstitial = null
            adapterListener?.onLoadFailed(AdapterAdRequestStatus.AdapterError(loadAdError.message))
        }
    }

    /**
     * Show the loaded interstitial ad
     */
    override fun show() {
        // Both the ad and the Activity are required; if either is missing, for example when show
        // runs before onAdLoaded, a display failure is reported and nothing is thrown.
        if (adMobInterstitial != null && context?.get() != null) {
            adMobInterstitial!!.show(context?.get()!!)
        } else {
            Logger.log(1, TAG, AdMobUtils.INTERSTITIAL_INSTANCE_NOT_CREATED)
            adapterListener?.onAdDisplayFailed()
        }
    }

    /**
     * Return true if ad is ready to be displayed
     *
     * @return True if ad is ready, false otherwise
     */
    override fun isReady(): Boolean = adMobInterstitial != null

    /**
     * Notify the adapter that ad object has to be destroyed
     */
    override fun invalidate() {
        super.invalidate()
        // Once the Activity and ad are cleared, show reports a display failure and isReady is
        // false until load succeeds again.
        context                                     = null
        adMobInterstitial                           = null
        adMobInterstitialListener                   = null
        adMobInterstitialFullScreenContentCallback   = null
    }

    companion object {
        private val TAG = AdmobInterstitialAdapter::class.java.simpleName
    }
}
