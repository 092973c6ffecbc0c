/*
 * Loads a Google Ad Manager banner and forwards its events to the Bellalin banner listener. load
 * checks the ad unit id, a positive size and an Activity context, and the first failed check is
 * reported through onLoadFailed and stops the load. Only after all checks pass are the context and
 * listener stored and the view built. createBanner sizes the AdManagerAdView, attaches the
 * listener from setAdListener and then requests the ad. getBannerView hands out that view, and
 * invalidate destroys it and clears the shared fields.
 */
package ai.bellalin.mediation.adapters.gam

import ai.bellalin.ads.BellalinAdRequestStatus
import ai.bellalin.sdk.adapters.AdapterAdConfiguration
import ai.bellalin.sdk.adapters.BellalinBannerAdapterListener
import ai.bellalin.sdk.adapters.BellalinBaseBannerAdapter

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.view.View

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerAdView

import java.lang.ref.WeakReference

/**
 * Banner Adapter class used to communicate with GAM Ads SDK to load banner and other respective ad formats.
 * It extends [BellalinBaseBannerAdapter] which provides common banner implementations for other banner format ads as well.
 */

class GAMBannerAdapter : BellalinBaseBannerAdapter() {

    /**
     * A new view is built on each successful load; it is null before the first load and after
     * invalidate, so getBannerView returns null then.
     */
    private var adManagerBannerView: AdManagerAdView? = null
    private var adListener: AdListener? = null
    /**
     * Held weakly so the adapter does not keep the Activity alive; it is read only by
     * createBanner.
     */
    private var context: WeakReference<Context>? = null

    override fun load(
        adapterConfig: AdapterAdConfiguration,
        listener: BellalinBannerAdapterListener
    ) {
        val gamAdUnit = GAMUtils.getAdUnitId(adapterConfig)
        //configs validations before loading->
        if (!validateConfigs(gamAdUnit, adapterConfig,  listener)) {
            return
        }
        //initiating global objects here->
        context = WeakReference(adapterConfig.mContext)
        // Set only after validation, so validation failures go to the passed listener directly
        // rather than through this field.
        adapterListener = listener

        //finally load the banner ad->
        createBanner(gamAdUnit, adapterConfig)
    }

    private fun validateConfigs(
        adUnitId: String,
        adapterConfig: AdapterAdConfiguration,
        listener: BellalinBannerAdapterListener,
    ): Boolean {

        if (adUnitId.isEmpty()) {
            listener.onLoadFailed(BellalinAdRequestStatus.AdapterAdRequestStatus.InvalidAdapterConfig("AdUnit Id",
                    BellalinAdRequestStatus.AdapterAdRequestStatus.KEYNAMESTATUS.INVALID_KEY))
            return false
        }

        val adSize = adapterConfig.mAdSize
        // The let yields null when adSize is null, so the != true test rejects a missing size as
        // well as any zero or negative side; for example 320x0 fails here.
        if (adSize?.let { it.height > 0 && it.width > 0 } != true) {
            listener.onLoadFailed(BellalinAdRequestStatus.AdapterAdRequestStatus.InvalidAdapterConfig("Banner Size",
                    BellalinAdRequestStatus.AdapterAdRequestStatus.KEYNAMESTATUS.INVALID_KEY))
            return false
        }

        // A null context also fails this check, since null is not an Activity.
        if (adapterConfig.mContext !is Activity) {
            listener.onLoadFailed(BellalinAdRequestStatus.AdapterAdRequestStatus.InvalidAdapterConfig("Activity Context",
                    BellalinAdRequestStatus.AdapterAdRequestStatus.KEYNAMESTATUS.INVALID_KEY))
            return false
        }

        return true
    }

    @SuppressLint("MissingPermission")
    private fun createBanner(gamAdUnit: String, adapterConfig: AdapterAdConfiguration) {
        // The !! calls rely on load having just stored the context that validateConfigs accepted
        // as an Activity.
        adManagerBannerView = AdManagerAdView(context!!.get()!!)

        val width = adapterConfig.mAdSize!!.width
        val height = adapterConfig.mAdSize!!.height
        val currentAdSize =
            com.google.android.gms.ads.AdSize(width, height)
        adManagerBannerView?.setAdSize(currentAdSize)
        adManagerBannerView?.adUnitId = gamAdUnit
        // The listener is attached before loadAd so the load result callbacks reach the Bellalin
        // listener.
        setAdListener()

        val adRequestBuilder = GAMUtils.createAdRequestBuilder()
        GAMUtils.updateAdRequestBuilderWith(adRequestBuilder, "InMobiMediation")

        adManagerBannerView?.loadAd(adRequestBuilder.build())
    }

    private fun setAdListener() {
        adListener = object : AdListener() {
            override fun onAdLoaded() {
                adapterListener?.onLoadSuccess()
            }

            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                adapterListener?.onLoadFailed(BellalinAdRequestStatus.AdapterAdRequestStatus.AdapterError(loadAdError.message))
            }

            override fun onAdImpression() {
                adapterListener?.onAdImpression()
            }

            // An opened banner is reported to Bellalin as the user leaving the application; Bellalin
            // gets no separate opened event.
            override fun onAdOpened() {
                adapterListener?.onAdUserLeftApplication()
            }

            override fun onAdClicked() {
                adapterListener?.onAdClicked()
            }
        }
        // The listener object is also kept in a field until invalidate clears it.
        adManagerBannerView?.setAdListener(adListener!!)
    }

    override fun getBannerView(): View? {
        return adManagerBannerView
    }

    //Returning false as GAM reports impressions through its own listener
    override fun shouldHandleImpressionByBellalin(): Boolean {
        return false
    }

    override fun invalidate() {
        super.invalidate()
        context = null
        // super.invalidate runs first, then the GAM view is destroyed before the reference is
        // dropped, so getBannerView returns null afterwards.
        adManagerBannerView?.destroy()
        adManagerBannerView = null
        adListener = null
    }
}
