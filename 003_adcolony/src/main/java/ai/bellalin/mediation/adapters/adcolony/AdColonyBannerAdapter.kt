/*
 * Loads an AdColony banner for a zone from bid markup and hands the filled view to the Bellalin
 * SDK. load stores the listener, checks the zone id and the configured size, and puts the markup
 * into the ad options under "adm". It then requests a banner view. When AdColony fills the
 * request, the view is kept so getBannerView can return it, and later AdColony events are passed
 * on as load, impression, click and leave-app callbacks. invalidate drops the listener and
 * destroys the view.
 */
package ai.bellalin.mediation.adapters.adcolony

import ai.bellalin.ads.BellalinAdRequestStatus.AdapterAdRequestStatus
import ai.bellalin.ads.BellalinAdRequestStatus.AdapterAdRequestStatus.KEYNAMESTATUS
import ai.bellalin.mediation.adapters.adcolony.utils.AdColonyUtils
import ai.bellalin.sdk.adapters.AdapterAdConfiguration
import ai.bellalin.sdk.adapters.BellalinBannerAdapterListener
import ai.bellalin.sdk.adapters.BellalinBaseBannerAdapter

import android.text.TextUtils
import android.view.View

import com.adcolony.sdk.AdColony
import com.adcolony.sdk.AdColonyAdOptions
import com.adcolony.sdk.AdColonyAdSize
import com.adcolony.sdk.AdColonyAdView
import com.adcolony.sdk.AdColonyAdViewListener
import com.adcolony.sdk.AdColonyZone

/**
 * Banner adapter that loads an AdColony banner from bid markup and forwards its callbacks to the
 * Bellalin listener.
 */
class AdColonyBannerAdapter : BellalinBaseBannerAdapter() {
    /**
     * The AdColony listener is kept in a field from the request until invalidate, which clears it.
     */
    private var adColonyListener: AdColonyAdViewListener? = null
    private var adView: AdColonyAdView? = null

    /**
     * Returns null until onRequestFilled stores a view, and again after invalidate.
     */
    override fun getBannerView(): View? {
        return adView
    }

    override fun load(adapterConfig: AdapterAdConfiguration, listener: BellalinBannerAdapterListener) {
        // The listener is stored first so that a failed validation can report through it.
        adapterListener = listener

        val zoneId: String = AdColonyUtils.getZoneId(adapterConfig)
        // validateConfigs has already reported the failure, so the load just stops here.
        if (!validateConfigs(zoneId, adapterConfig)) return

        val adm: String? = AdColonyUtils.getAdm(adapterConfig = adapterConfig)
        if (adm != null) {
            val adOptions = AdColonyAdOptions().apply {
                setOption("adm", adm)
            }
            createInstanceAndLoad(zoneId, adOptions)
        } else {
            // Without markup, no AdColony request is made and the load fails as InvalidAdMarkup.
            adapterListener?.onLoadFailed(AdapterAdRequestStatus.InvalidAdMarkup())
        }
    }

    private fun createInstanceAndLoad(zoneId: String, adOptions: AdColonyAdOptions) {

        adColonyListener = object : AdColonyAdViewListener() {
            override fun onRequestFilled(ad: AdColonyAdView?) {
                adView = ad
                adapterListener?.onLoadSuccess()
            }

            override fun onRequestNotFilled(zone: AdColonyZone) {
                adapterListener?.onLoadFailed(AdapterAdRequestStatus.AdapterError("No Fill"))
            }

            // Impressions come from this callback because shouldHandleImpressionByBellalin returns
            // false.
            override fun onShow(ad: AdColonyAdView?) {
                adapterListener?.onAdImpression()
            }

            override fun onOpened(ad: AdColonyAdView) {}
            override fun onClosed(ad: AdColonyAdView) {}

            override fun onLeftApplication(ad: AdColonyAdView) {
                adapterListener?.onAdUserLeftApplication()
            }

            override fun onClicked(ad: AdColonyAdView) {
                adapterListener?.onAdClicked()
            }
        }

        adColonyListener?.let {
            // The size requested is always AdColonyAdSize.BANNER; the configured mAdSize is only
            // checked to be positive.
            AdColony.requestAdView(zoneId, it, AdColonyAdSize.BANNER, adOptions)
        }
    }

    private fun validateConfigs(zoneId: String, adapterConfig: AdapterAdConfiguration): Boolean {
        if (TextUtils.isEmpty(zoneId)) {
            adapterListener?.onLoadFailed(
                AdapterAdRequestStatus.InvalidAdapterConfig(
                    "ZONE_ID",
                    KEYNAMESTATUS.INVALID_KEY
                )
            )
            return false
        }
        // A 320 by 50 size passes. A null mAdSize, or a width or height of 0, counts as 0 and
        // fails as "Banner Size".
        if ((adapterConfig.mAdSize?.width ?: 0) > 0 && (adapterConfig.mAdSize?.height ?: 0) > 0) return true

        adapterListener?.onLoadFailed(
            AdapterAdRequestStatus.InvalidAdapterConfig(
                "Banner Size",
                KEYNAMESTATUS.INVALID_KEY
            )
        )
        return false
    }

    /**
     * False means Bellalin leaves impression counting to the adapter's own onShow callback.
     */
    override fun shouldHandleImpressionByBellalin(): Boolean {
        return false
    }

    override fun invalidate() {
        // The base class is invalidated first; then the view is destroyed and cleared, so
        // getBannerView returns null from then on.
        super.invalidate()
        adColonyListener = null
        adView?.destroy()
        adView = null
    }
}
