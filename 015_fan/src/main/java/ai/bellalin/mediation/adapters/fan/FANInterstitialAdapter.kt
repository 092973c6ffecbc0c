/*
 * Connects a com.facebook.ads InterstitialAd to the Bellalin interstitial adapter contract. load
 * stores the listener and checks the placement id and markup presence. It then creates the ad
 * object and hands the resolved markup to loadInterstitial, which loads it as a bid. The listener
 * built there forwards SDK events to adapterListener. show and isReady both read the ad object
 * that load created, so load must run first. invalidate destroys the ad and clears the fields.
 */
package ai.bellalin.mediation.adapters.fan

import ai.bellalin.ads.BellalinAdRequestStatus.AdapterAdRequestStatus.AdapterError
import ai.bellalin.ads.BellalinAdRequestStatus.AdapterAdRequestStatus.InvalidAdMarkup
import ai.bellalin.ads.BellalinAdRequestStatus.AdapterAdRequestStatus.InvalidAdapterConfig
import ai.bellalin.ads.BellalinAdRequestStatus.AdapterAdRequestStatus.KEYNAMESTATUS
import ai.bellalin.sdk.adapters.AdapterAdConfiguration
import ai.bellalin.sdk.adapters.BellalinBaseInterstitialAdapter
import ai.bellalin.sdk.adapters.BellalinInterstitialAdapterListener

import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener

class FANInterstitialAdapter : BellalinBaseInterstitialAdapter() {

    private var mInterstitialAd: InterstitialAd? = null
    private var mAdListener: InterstitialAdListener? = null

    /**
     * Returns false when no ad object exists, for example before load or after invalidate.
     */
    override fun isReady(): Boolean = mInterstitialAd?.isAdLoaded ?: false

    override fun show() {
        // An ad the SDK marks as invalidated is reported as a display failure without calling
        // show.
        if (mInterstitialAd != null && mInterstitialAd?.isAdInvalidated == true) {
            adapterListener?.onAdDisplayFailed()
            return
        }
        val result = mInterstitialAd?.show()
        // A null result means no ad object exists and false that the SDK did not show it; both
        // are reported as display failure.
        if (result != true) {
            adapterListener?.onAdDisplayFailed()
        }
    }

    override fun load(adapterConfig: AdapterAdConfiguration, listener: BellalinInterstitialAdapterListener) {
        val plcId = FANUtils.getPlacementId(adapterConfig)
        adapterListener = listener
        // This when has no else, so when both the id and the markup are present, execution
        // continues past it to create the ad.
        when {
            (plcId == null) -> {
                listener.onLoadFailed(
                    InvalidAdapterConfig(
                        "PLACEMENT_ID",
                        KEYNAMESTATUS.INVALID_KEY
                    )
                )
                return
            }
            adapterConfig.mAdMarkup == null -> {
                adapterListener?.onLoadFailed(InvalidAdMarkup())
                return
            }
        }
        // Created before the markup type is checked, so if that check fails the object stays set
        // but loadAd is never called on it.
        mInterstitialAd = InterstitialAd(adapterConfig.mContext, plcId)
        val adMarkup = adapterConfig.mAdMarkup
        if (adMarkup is String) {
            val pubContent: String? = FANUtils.getAdMarkup(adapterConfig)
            if (pubContent == null) {
                adapterListener?.onLoadFailed(InvalidAdMarkup())
            } else {
                loadInterstitial(pubContent)
            }
        } else {
            adapterListener?.onLoadFailed(InvalidAdMarkup())
        }

    }

    /**
     * Relies on load having set mInterstitialAd just before; calling this without that would throw
     * at the non-null assertion below.
     */
    private fun loadInterstitial(adResponse: String) {
        mAdListener = object : InterstitialAdListener {
            override fun onInterstitialDisplayed(ad: Ad?) {
                adapterListener?.onAdDisplayed()
            }

            override fun onInterstitialDismissed(ad: Ad?) {
                adapterListener?.onAdDismissed()
            }

            // Every SDK error reaching this listener is reported as a load failure, whatever stage
            // it occurs in.
            override fun onError(ad: Ad?, error: AdError?) {
                adapterListener?.onLoadFailed(AdapterError(error?.errorMessage))
            }

            override fun onAdLoaded(ad: Ad?) {
                adapterListener?.onLoadSuccess()
            }

            override fun onAdClicked(ad: Ad?) {
                adapterListener?.onAdClicked()
            }

            override fun onLoggingImpression(ad: Ad?) {
                adapterListener?.onAdImpression()
            }
        }
        // The markup is passed as the bid, and the listener is attached through the load config
        // rather than set on the ad.
        mInterstitialAd!!.loadAd(
            mInterstitialAd!!
                .buildLoadAdConfig()
                .withAdListener(mAdListener)
                .withBid(adResponse)
                .build()
        )
    }

    override fun invalidate() {
        super.invalidate()
        // The ad object is destroyed before the references are dropped.
        mInterstitialAd?.destroy()
        mInterstitialAd = null
        mAdListener = null
    }
}
