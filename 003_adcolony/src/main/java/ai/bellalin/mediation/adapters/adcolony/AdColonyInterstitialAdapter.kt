/*
 * Loads an AdColony interstitial for a zone from bid markup and maps its events onto the Bellalin
 * interstitial listener. load checks only the zone id, puts the markup into the ad options under
 * "adm", and requests an interstitial. onRequestFilled stores the ad in adInterstitial, which
 * isReady and show then read, so show has nothing to display before a fill. Opening the ad reports
 * both displayed and impression, closing reports dismissed, and invalidate destroys the stored ad.
 */
package ai.bellalin.mediation.adapters.adcolony

import ai.bellalin.ads.BellalinAdRequestStatus.AdapterAdRequestStatus
import ai.bellalin.ads.BellalinAdRequestStatus.AdapterAdRequestStatus.KEYNAMESTATUS
import ai.bellalin.mediation.adapters.adcolony.utils.AdColonyUtils
import ai.bellalin.sdk.adapters.AdapterAdConfiguration
import ai.bellalin.sdk.adapters.BellalinBaseInterstitialAdapter
import ai.bellalin.sdk.adapters.BellalinInterstitialAdapterListener

import android.text.TextUtils

import com.adcolony.sdk.AdColony
import com.adcolony.sdk.AdColonyAdOptions
import com.adcolony.sdk.AdColonyInterstitial
import com.adcolony.sdk.AdColonyInterstitialListener
import com.adcolony.sdk.AdColonyZone

/**
 * Interstitial adapter that loads an AdColony interstitial from bid markup and maps its callbacks
 * onto the Bellalin listener.
 */
class AdColonyInterstitialAdapter : BellalinBaseInterstitialAdapter() {
    private var adColonyInterstitialListener: AdColonyInterstitialListener? = null
    /**
     * Set by onRequestFilled; it is null before a fill and after invalidate.
     */
    var adInterstitial: AdColonyInterstitial? = null

    override fun isReady(): Boolean {
        // With no ad, null == false is false, so only a stored ad that has not expired is ready.
        return adInterstitial?.isExpired == false
    }

    override fun show() {
        // A missing ad gives null, which is not true, so both a missing ad and a failed show
        // report onAdDisplayFailed.
        if (adInterstitial?.show() != true) adapterListener?.onAdDisplayFailed()
    }

    override fun load(adapterConfig: AdapterAdConfiguration, listener: BellalinInterstitialAdapterListener) {
        adapterListener = listener

        val zoneId = AdColonyUtils.getZoneId(adapterConfig)
        // Unlike the banner adapter, no ad size is checked here.
        if (!validateConfigs(zoneId)) return

        val adm: String? = AdColonyUtils.getAdm(adapterConfig = adapterConfig)
        if (adm != null) {
            val adOptions = AdColonyAdOptions().apply {
                setOption("adm", adm)
            }
            createInstanceAndLoad(zoneId, adOptions)
        } else {
            adapterListener?.onLoadFailed(AdapterAdRequestStatus.InvalidAdMarkup())
        }
    }

    private fun validateConfigs(zoneId: String): Boolean {
        if (TextUtils.isEmpty(zoneId)) {
            adapterListener?.onLoadFailed(
                AdapterAdRequestStatus.InvalidAdapterConfig(
                    "ZONE_ID",
                    KEYNAMESTATUS.INVALID_KEY
                )
            )
            return false
        }
        return true
    }

    private fun createInstanceAndLoad(zoneId: String, adOptions: AdColonyAdOptions) {

        adColonyInterstitialListener = object : AdColonyInterstitialListener() {
            override fun onRequestFilled(ad: AdColonyInterstitial?) {
                adInterstitial = ad
                adapterListener?.onLoadSuccess()
            }

            override fun onRequestNotFilled(zone: AdColonyZone) {
                adapterListener?.onLoadFailed(AdapterAdRequestStatus.AdapterError("No Fill"))
            }

            override fun onOpened(ad: AdColonyInterstitial) {
                // Displayed and impression are both sent when the ad opens, so each open counts
                // one impression.
                adapterListener?.onAdDisplayed()
                adapterListener?.onAdImpression()
            }

            override fun onClosed(ad: AdColonyInterstitial) {
                adapterListener?.onAdDismissed()
            }

            // Purchase and expiry events are received but not passed on.
            override fun onIAPEvent(ad: AdColonyInterstitial, product_id: String, engagement_type: Int) {}
            override fun onExpiring(ad: AdColonyInterstitial) {}
            override fun onLeftApplication(ad: AdColonyInterstitial) {
                adapterListener?.onAdUserLeftApplication()
            }

            override fun onClicked(ad: AdColonyInterstitial) {
                adapterListener?.onAdClicked()
            }
        }
        adColonyInterstitialListener?.let {
            AdColony.requestInterstitial(zoneId, it, adOptions)
        }
    }

    override fun invalidate() {
        super.invalidate()
        adColonyInterstitialListener = null
        // The ad is destroyed after the base class is invalidated, and then cleared so isReady
        // returns false.
        adInterstitial?.destroy()
        adInterstitial = null
    }
}
