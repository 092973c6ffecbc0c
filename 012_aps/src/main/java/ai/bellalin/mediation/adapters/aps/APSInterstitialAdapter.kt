/*
 * Loads an APS interstitial and shows it on request, relaying its callbacks to the Bellalin
 * interstitial listener. load validates the config, stores the listener, then creates a
 * DTBAdInterstitial whose listener maps open and close to displayed and dismissed. Readiness
 * depends only on an instance existing. invalidate cancels the impression scope and clears the
 * references, after which show reports a display failure.
 */
package ai.bellalin.mediation.adapters.aps

import ai.bellalin.ads.BellalinAdRequestStatus.AdapterAdRequestStatus
import ai.bellalin.common.utils.Logger
import ai.bellalin.sdk.adapters.AdapterAdConfiguration
import ai.bellalin.sdk.adapters.BellalinBaseInterstitialAdapter
import ai.bellalin.sdk.adapters.BellalinInterstitialAdapterListener

import android.app.Activity
import android.view.View

import com.amazon.device.ads.DTBAdInterstitial
import com.amazon.device.ads.DTBAdInterstitialListener

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * Interstitial adapter that loads an APS DTBAdInterstitial and forwards its callbacks to the Bellalin
 * interstitial listener.
 */
class APSInterstitialAdapter : BellalinBaseInterstitialAdapter() {
    /**
     * Cancelled in invalidate; after that, impression launches never run their body.
     */
    private val mMainScope = CoroutineScope(Job() + Dispatchers.Main)
    private var adView: DTBAdInterstitial? = null
    private var adListener: DTBAdInterstitialListener? = null

    /**
     * Becomes true as soon as createInstanceAndLoad creates the instance, before onAdLoaded fires
     * and also after onAdFailed.
     */
    override fun isReady(): Boolean {
        return adView != null
    }

    /**
     * Without an instance, for example before load or after invalidate, show logs at level 1 and
     * reports a display failure instead of showing.
     */
    override fun show() {
        if (adView != null) {
            adView?.show()
        } else {
            Logger.log(
                1,
                TAG,
                "Either APS Interstitial instance not created or it is not ready"
            )
            getAdapterListener()?.onAdDisplayFailed()
        }
    }

    override fun load(
        adapterConfig: AdapterAdConfiguration,
        listener: BellalinInterstitialAdapterListener
    ) {
        // A failed check has already been reported to this listener before the early return.
        if (!validateConfigs(adapterConfig, listener)) return
        // Stored first, because the callbacks built next read getAdapterListener().
        setAdapterListener(listener)
        createInstanceAndLoad(adapterConfig)
    }

    private fun createInstanceAndLoad(adapterConfig: AdapterAdConfiguration) {
        adListener = object : DTBAdInterstitialListener {
            override fun onAdLoaded(view: View?) {
                getAdapterListener()?.onLoadSuccess()
            }

            // No error detail is available from the callback, so a generic error is sent.
            override fun onAdFailed(view: View?) {
                getAdapterListener()?.onLoadFailed(
                    AdapterAdRequestStatus.AdapterError("Unknown error")
                )
            }

            override fun onAdLeftApplication(view: View?) {
                getAdapterListener()?.onAdUserLeftApplication()
            }

            // Opening the ad is treated as the display event, and closing it as the dismissal.
            override fun onAdOpen(view: View?) {
                getAdapterListener()?.onAdDisplayed()
            }

            override fun onAdClosed(view: View?) {
                getAdapterListener()?.onAdDismissed()
            }

            override fun onAdClicked(view: View?) {
                getAdapterListener()?.onAdClicked()
            }

            // Hops to the main thread for the impression report.
            override fun onImpressionFired(view: View?) {
                // Report the impression on the main thread
                mMainScope.launch {
                    getAdapterListener()?.onAdImpression()
                }
            }
        }
        adView = DTBAdInterstitial(adapterConfig.getMContext(), adListener)
        adView?.fetchAd(APSUtils.getRenderingBundle(adapterConfig))
    }

    private fun validateConfigs(
        adapterConfig: AdapterAdConfiguration,
        listener: BellalinInterstitialAdapterListener
    ): Boolean {
        // Checks run in order: slot UUID, then Activity context, then rendering bundle. Only the
        // first failure is reported, and unlike the banner adapter there is no ad size check.
        val slotUUID = APSUtils.getSlotUUID(adapterConfig = adapterConfig)
        return when {
            slotUUID.isNullOrEmpty()-> {
                listener.onLoadFailed(
                    AdapterAdRequestStatus.InvalidAdapterConfig(
                        key = "Slot UUID",
                        status = AdapterAdRequestStatus.KEYNAMESTATUS.INVALID_KEY)
                )
                return false
            }

            adapterConfig.getMContext() !is Activity -> {
                listener.onLoadFailed(
                    AdapterAdRequestStatus.InvalidAdapterConfig(
                        key = "Activity is not being passed correctly",
                        status = AdapterAdRequestStatus.KEYNAMESTATUS.INVALID_KEY)
                )
                return false
            }

            APSUtils.getRenderingBundle(adapterConfig) == null -> {
                listener.onLoadFailed(
                    AdapterAdRequestStatus.InvalidAdapterConfig(
                        key = "Rendering bundle",
                        status = AdapterAdRequestStatus.KEYNAMESTATUS.INVALID_KEY)
                )
                return false
            }

            else -> true
        }
    }

    /**
     * Clearing adView makes isReady return false, and any later show goes to the display-failure
     * branch.
     */
    override fun invalidate() {
        super.invalidate()
        mMainScope.cancel()
        adView = null
        adListener = null
    }

    companion object {
        /**
         * The log tag used by show.
         */
        private val TAG = APSInterstitialAdapter::class.java.simpleName
    }
}
