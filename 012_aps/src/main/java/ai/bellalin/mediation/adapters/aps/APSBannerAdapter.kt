/*
 * Loads an APS banner and relays its callbacks to the Bellalin banner listener. load validates the
 * config, stores the listener, then builds a DTBAdView whose anonymous listener forwards load,
 * failure, click, leave-application and impression events. Impressions go through a main-thread
 * coroutine scope, and invalidate tears down the view, the scope and both references.
 */
package ai.bellalin.mediation.adapters.aps

import ai.bellalin.ads.BellalinAdRequestStatus.AdapterAdRequestStatus
import ai.bellalin.sdk.adapters.AdapterAdConfiguration
import ai.bellalin.sdk.adapters.BellalinBannerAdapterListener
import ai.bellalin.sdk.adapters.BellalinBaseBannerAdapter

import android.app.Activity
import android.view.View

import com.amazon.device.ads.DTBAdBannerListener
import com.amazon.device.ads.DTBAdView

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * Banner adapter that loads an APS DTBAdView and forwards its callbacks to the Bellalin banner
 * listener.
 */
class APSBannerAdapter : BellalinBaseBannerAdapter() {
    /**
     * The scope owns its own Job, so after invalidate cancels it, any later impression launch is
     * cancelled before its body runs.
     */
    private val mMainScope = CoroutineScope(Job() + Dispatchers.Main)
    /**
     * Set in createInstanceAndLoad before the fetch starts, so it is non-null from then on, even
     * while loading or after onAdFailed.
     */
    private var adView: DTBAdView? = null
    private var adListener: DTBAdBannerListener? = null

    /**
     * Hands back the view as soon as it is created, not only after onLoadSuccess; it returns null
     * before load and after invalidate.
     */
    override fun getBannerView(): View? {
        return adView
    }

    /**
     * Impressions are reported from the APS onImpressionFired callback, so Bellalin does not count
     * them itself.
     */
    override fun shouldHandleImpressionByBellalin(): Boolean = false

    override fun load(
        adapterConfig: AdapterAdConfiguration,
        listener: BellalinBannerAdapterListener
    ) {
        // Failures here go to the listener passed in, because the adapter listener has not been
        // stored yet.
        if (!validateConfigs(adapterConfig, listener)) return
        // Must come before createInstanceAndLoad, since every forwarded callback reads
        // getAdapterListener().
        setAdapterListener(listener)
        createInstanceAndLoad(adapterConfig)
    }

    private fun createInstanceAndLoad(adapterConfig: AdapterAdConfiguration) {
        adListener = object : DTBAdBannerListener {
            override fun onAdLoaded(view: View?) {
                getAdapterListener()?.onLoadSuccess()
            }

            // The APS callback carries no error detail, so a generic adapter error is reported.
            override fun onAdFailed(view: View?) {
                getAdapterListener()?.onLoadFailed(
                    AdapterAdRequestStatus.AdapterError(
                        "Unknown error"
                    )
                )
            }

            override fun onAdClicked(view: View?) {
                getAdapterListener()?.onAdClicked()
            }

            // Open and close are not forwarded for banners.
            override fun onAdOpen(view: View?) {
            }

            override fun onAdClosed(view: View?) {
            }

            override fun onAdLeftApplication(view: View?) {
                getAdapterListener()?.onAdUserLeftApplication()
            }

            // Dispatching through mMainScope runs onAdImpression on the main thread, whatever
            // thread invokes this callback.
            override fun onImpressionFired(view: View?) {
                // Report the impression on the main thread
                mMainScope.launch {
                    getAdapterListener()?.onAdImpression()
                }
            }
        }

        // validateConfigs has already confirmed that the context is an Activity.
        adView = DTBAdView(adapterConfig.getMContext(), adListener)
        // The bundle is rebuilt here; validateConfigs checked that it is non-null.
        adView?.fetchAd(APSUtils.getRenderingBundle(adapterConfig))
    }

    private fun validateConfigs(
        adapterConfig: AdapterAdConfiguration,
        listener: BellalinBannerAdapterListener
    ): Boolean {
        // The checks run in order and only the first failure is reported. For example, an empty
        // slot UUID together with a non-Activity context reports only "Slot UUID".
        val slotUUID = APSUtils.getSlotUUID(adapterConfig = adapterConfig)
        return when {
            slotUUID.isNullOrEmpty() -> {
                listener.onLoadFailed(
                    AdapterAdRequestStatus.InvalidAdapterConfig(
                        key = "Slot UUID",
                        status = AdapterAdRequestStatus.KEYNAMESTATUS.INVALID_KEY)
                )
                // This return leaves the function directly with false, after the failure has been
                // reported.
                return false
            }

            adapterConfig.getMContext() !is Activity -> {
                listener.onLoadFailed(
                    AdapterAdRequestStatus.InvalidAdapterConfig(
                        key = "Context",
                        status = AdapterAdRequestStatus.KEYNAMESTATUS.INVALID_KEY)
                )
                return false
            }

            // The size must exist and have a positive width and height. For example, 320x50
            // passes, while 320x0 fails as "Banner size".
            adapterConfig.getMAdSize() == null || adapterConfig.getMAdSize()!!.width <= 0 || adapterConfig.getMAdSize()!!.height <= 0 -> {
                listener.onLoadFailed(
                    AdapterAdRequestStatus.InvalidAdapterConfig(
                        key = "Banner size",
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
     * The view is destroyed before the reference is dropped, and the cancelled scope cannot run
     * further impression reports.
     */
    override fun invalidate() {
        super.invalidate()
        adView?.destroy()
        mMainScope.cancel()
        adView = null
        adListener = null
    }
}
