/*
 * Wraps an Audience Network banner so the mediation layer can load it from a bid response and then
 * fetch its view. load checks the placement ID, the ad markup and the size in that order, and
 * stops at the first failure with a status naming the bad key. Only after all three pass does it
 * keep the listener and call loadBanner, which builds the AdView and starts the load. SDK
 * callbacks go out through adapterListener, getBannerView returns that same AdView, and invalidate
 * destroys it and drops both references.
 */
package ai.bellalin.mediation.adapters

import ai.bellalin.ads.BellalinAdRequestStatus.AdapterAdRequestStatus
import ai.bellalin.sdk.adapters.AdapterAdConfiguration
import ai.bellalin.sdk.adapters.BellalinBannerAdapterListener
import ai.bellalin.sdk.adapters.BellalinBaseBannerAdapter

import android.view.View

import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdListener
import com.facebook.ads.AdView

class FANBannerAdapter : BellalinBaseBannerAdapter() {

    private var mAdView: AdView? = null

    private var mAdListener: AdListener? = null

    override fun getBannerView(): View? {
        // Null until loadBanner has run, and null again after invalidate.
        return mAdView
    }

    override fun load(adapterConfig: AdapterAdConfiguration, listener: BellalinBannerAdapterListener) {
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

        val size = adapterConfig.mAdSize
        // Both sides must be positive, so a 320 by 0 size fails here with the BANNER_SIZE key.
        if (size == null || size.width <= 0 || size.height <= 0) {
            listener.onLoadFailed(
                AdapterAdRequestStatus.InvalidAdapterConfig(
                    FANUtils.BANNER_SIZE,
                    AdapterAdRequestStatus.KEYNAMESTATUS.INVALID_KEY
                )
            )
            return
        }

        // The listener is kept only once every check has passed, so SDK callbacks reach it while
        // early failures go straight to the caller's listener.
        adapterListener = listener
        loadBanner(adapterConfig, plcId)
    }

    private fun loadBanner(adapterConfig: AdapterAdConfiguration, plcId: String) {
        mAdListener = object : AdListener {
            override fun onError(ad: Ad?, error: AdError?) {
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
        }

        // Markup that is not a String is passed as null, both here and as the bid below.
        mAdView = AdView(adapterConfig.mContext, plcId, adapterConfig.mAdMarkup as? String)
        mAdView?.let { adView ->
            val loadConfig = adView.buildLoadAdConfig()
                .withAdListener(mAdListener)
                .withBid(adapterConfig.mAdMarkup as? String)
                .build()
            adView.loadAd(loadConfig)
        }
    }

    override fun invalidate() {
        super.invalidate()
        mAdView?.destroy()
        mAdView = null
        mAdListener = null
    }
}
