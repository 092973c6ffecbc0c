/*
 * Wraps an AdMob AdView as a Bellalin banner. load reads the ad unit id, checks it and the
 * configured size, stores the listener and then builds the AdView, whose AdListener forwards AdMob
 * events to that stored listener. getBannerView hands out the view as soon as it is created, not
 * only once it has loaded. invalidate destroys the view and drops the AdMob listener, so a later
 * load builds everything again.
 */
package ai.bellalin.mediation.adapters.admob

import ai.bellalin.ads.BellalinAdRequestStatus.AdapterAdRequestStatus
import ai.bellalin.sdk.adapters.AdapterAdConfiguration
import ai.bellalin.sdk.adapters.BellalinBannerAdapterListener
import ai.bellalin.sdk.adapters.BellalinBaseBannerAdapter
import android.annotation.SuppressLint
import android.view.View
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError

class AdmobBannerAdapter : BellalinBaseBannerAdapter() {

    private var adMobBanner: AdView?    = null
    private var adMobListener: AdListener? = null

    /**
     * Load the banner
     *
     * @param adapterConfig Configuration received for initializing the ad
     * @param listener Listener for banner events
     */
    override fun load(adapterConfig: AdapterAdConfiguration, listener: BellalinBannerAdapterListener) {
        val adMobAdUnit = AdMobUtils.getAdUnitId(adapterConfig)

        // On failure, validateConfigs has already told the listener passed in, so adapterListener
        // is left unchanged and nothing is requested.
        if (validateConfigs(adMobAdUnit, adapterConfig, listener)) {
            adapterListener = listener

            // The !! holds because validateConfigs returns true only for a non-null, non-empty
            // unit id.
            createInstanceAndLoad(adapterConfig, adMobAdUnit!!)
        }
    }

    private fun validateConfigs(
        adMobAdUnit: String?,
        adapterConfig: AdapterAdConfiguration,
        listener: BellalinBannerAdapterListener
    ): Boolean {
        // Rules are checked in order and only the first failing one is reported; an empty unit id
        // with a 0x50 size reports only AD_UNIT.
        when {
            adMobAdUnit.isNullOrEmpty() -> {
                listener.onLoadFailed(
                    AdapterAdRequestStatus.InvalidAdapterConfig(
                        AdMobUtils.AD_UNIT,
                        AdapterAdRequestStatus.KEYNAMESTATUS.INVALID_KEY
                    )
                )
            }
            // A null size makes the let yield null, which is not true, so a missing size fails
            // just like a width or height of zero or less, for example 320x0.
            adapterConfig.mAdSize?.let { it.width > 0 && it.height > 0 } != true -> {
                listener.onLoadFailed(
                    AdapterAdRequestStatus.InvalidAdapterConfig(
                        AdMobUtils.BANNER_SIZE,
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

    @SuppressLint("MissingPermission")
    private fun createInstanceAndLoad(adapterConfig: AdapterAdConfiguration, adMobAdUnit: String) {
        // The callbacks read adapterListener when they fire, not when this object is built, so
        // events go to whichever listener is set at that moment.
        adMobListener = object : AdListener() {
            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                adapterListener?.onLoadFailed(AdapterAdRequestStatus.AdapterError(loadAdError.message))
            }

            // An opened banner is reported as the user leaving the app, not as a display event.
            override fun onAdOpened() {
                adapterListener?.onAdUserLeftApplication()
            }

            override fun onAdLoaded() {
                adapterListener?.onLoadSuccess()
            }

            override fun onAdClicked() {
                adapterListener?.onAdClicked()
            }
        }

        adMobBanner = AdView(adapterConfig.mContext).apply {
            // The !! holds because validateConfigs rejected a null size before this runs.
            adSize = adapterConfig.mAdSize!!.run {
                AdSize(width, height)
            }
            adUnitId = adMobAdUnit
            adListener = adMobListener!!
            // The result arrives later through adMobListener, so load returns before success or
            // failure is known.
            loadAd(AdRequest.Builder().build())
        }
    }

    /**
     * Get the banner view to be added in the publisher layout
     *
     * @return Returns the view if the ad is loaded, null otherwise
     */
    override fun getBannerView(): View? = adMobBanner

    /**
     * Notify the adapter that ad object has to be destroyed
     */
    override fun invalidate() {
        super.invalidate()
        // The AdView is destroyed before the reference is dropped, so getBannerView returns null
        // afterwards.
        adMobBanner?.destroy()
        adMobBanner = null
        adMobListener = null
    }


    override fun shouldHandleImpressionByBellalin(): Boolean {
        // Impressions are counted by Bellalin rather than reported from AdMob callbacks.
        return true //To handle impression by Bellalin
    }

    companion object {
        private val TAG = AdmobBannerAdapter::class.java.simpleName
    }
}
