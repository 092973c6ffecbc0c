/*
 * Adapts an Audience Network interstitial to the mediation contract. load checks the placement ID
 * and markup, creates the ad, and hands off to loadInterstitial, which attaches a listener that
 * forwards load, click, impression, display and dismiss events through adapterListener. isReady
 * and show both read that ad, so they only act on it after load has created it and before
 * invalidate clears it. Until then isReady returns false and show reports a display failure. When
 * a check in load fails, it reports through the listener it was given and creates no ad.
 */
package ai.bellalin.mediation.adapters

import ai.bellalin.ads.BellalinAdRequestStatus.AdapterAdRequestStatus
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

    override fun isReady(): Boolean {
        // This reads the SDK's loaded flag, so an ad that is created but still loading does not
        // count as ready.
        return mInterstitialAd?.isAdLoaded ?: false
    }

    override fun show() {
        // An ad the SDK has marked invalidated is reported as a display failure, and no show is
        // attempted.
        if (mInterstitialAd?.isAdInvalidated == true) {
            adapterListener?.onAdDisplayFailed()
            return
        }

        // With no ad created, or one the SDK did not show, show yields null or false and display
        // failure is reported.
        if (mInterstitialAd?.show() != true) {
            adapterListener?.onAdDisplayFailed()
        }
    }

    override fun load(adapterConfig: AdapterAdConfiguration, listener: BellalinInterstitialAdapterListener) {
        val plcId = FANUtils.getPlacementId(adapterConfig)

        if (plcId == null) {
            listener.onLoadFailed(
                AdapterAdRequestStatus.InvalidAdapterConfig(
                    FANUtils.KEY_PLACEMENT,
                    AdapterAdRequestStatus.KEYNAMESTATUS.INVALID_KEY
                )
            )
            return
        }

        if (adapterConfig.mAdMarkup == null) {
            listener.onLoadFailed(AdapterAdRequestStatus.InvalidAdMarkup())
            return
        }

        adapterListener = listener
        // The ad is created here, before loadInterstitial runs, because that method reads it with
        // !!.
        mInterstitialAd = InterstitialAd(adapterConfig.mContext, plcId)

        loadInterstitial(adapterConfig.mAdMarkup as? String)
    }

    private fun loadInterstitial(adResponse: String?) {
        mAdListener = object : InterstitialAdListener {
            override fun onError(ad: Ad?, error: AdError?) {
                // A null error still yields an AdapterError, with a null message.
                adapterListener?.onLoadFailed(AdapterAdRequestStatus.AdapterError(error?.errorMessage))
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

            override fun onInterstitialDisplayed(ad: Ad?) {
                adapterListener?.onAdDisplayed()
            }

            override fun onInterstitialDismissed(ad: Ad?) {
                adapterListener?.onAdDismissed()
            }
        }
        val loadConfig = mInterstitialAd!!.buildLoadAdConfig()
            .withAdListener(mAdListener)
            .withBid(adResponse)
            .build()
        mInterstitialAd!!.loadAd(loadConfig)
    }

    override fun invalidate() {
        super.invalidate()
        // The ad is destroyed before the references are dropped.
        mInterstitialAd?.destroy()
        mInterstitialAd = null
        mAdListener = null
    }
}
