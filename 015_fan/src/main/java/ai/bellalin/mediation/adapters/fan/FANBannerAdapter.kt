/*
 * Connects a com.facebook.ads banner AdView to the Bellalin banner adapter contract. load checks
 * the placement id, the markup and the banner size in that order. Only when all three pass does
 * loadBanner build an AdView from the markup and load it with a listener. That listener forwards
 * SDK events to the adapterListener stored in load. getBannerView returns the view once it exists,
 * and invalidate destroys it and clears both fields.
 */
package ai.bellalin.mediation.adapters.fan

import ai.bellalin.ads.BellalinAdRequestStatus.AdapterAdRequestStatus.AdapterError
import ai.bellalin.ads.BellalinAdRequestStatus.AdapterAdRequestStatus.InvalidAdMarkup
import ai.bellalin.ads.BellalinAdRequestStatus.AdapterAdRequestStatus.InvalidAdapterConfig
import ai.bellalin.ads.BellalinAdRequestStatus.AdapterAdRequestStatus.KEYNAMESTATUS
import ai.bellalin.sdk.adapters.AdapterAdConfiguration
import ai.bellalin.sdk.adapters.BellalinBannerAdapterListener
import ai.bellalin.sdk.adapters.BellalinBaseBannerAdapter

import android.view.View

import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdListener
import com.facebook.ads.AdView

class FANBannerAdapter : BellalinBaseBannerAdapter() {
    /**
     * Set only by loadBanner once the markup resolves, so getBannerView returns null before a
     * load, after a failed check and after invalidate.
     */
    private var mAdView: AdView? = null
    private var mAdListener: AdListener? = null

    override fun getBannerView(): View? = mAdView
    override fun load(adapterConfig: AdapterAdConfiguration, listener: BellalinBannerAdapterListener) {
        val plcId = FANUtils.getPlacementId(adapterConfig)
        // Stored before any check, so validation failures and later SDK callbacks both reach the
        // same listener.
        adapterListener = listener;
        when {
            (plcId == null) -> {
                listener.onLoadFailed(
                    InvalidAdapterConfig(
                        "PLACEMENT_ID",
                        KEYNAMESTATUS.INVALID_KEY
                    )
                )
                return
            };
            // A missing placement id is reported ahead of missing markup, and missing markup ahead
            // of a bad size, because the when branches are tried top to bottom.
            adapterConfig.mAdMarkup == null -> {
                adapterListener?.onLoadFailed(InvalidAdMarkup())
            };
            (adapterConfig.mAdSize != null).and(
                (adapterConfig.mAdSize?.width ?: 0) > 0 && (adapterConfig.mAdSize?.height
                    ?: 0) > 0
            ) -> {
                // Reached only when both dimensions are positive; a 320x0 size fails the height
                // test, falls to else and is reported as an invalid "Banner Size" key.
                loadBanner(adapterConfig, plcId)
            };
            else -> listener.onLoadFailed(
                InvalidAdapterConfig(
                    "Banner Size",
                    KEYNAMESTATUS.INVALID_KEY
                )
            )
        }
        return
    }

    private fun loadBanner(adapterConfig: AdapterAdConfiguration, plcId: String) {
        // Kept in a field so invalidate can drop it together with the view.
        mAdListener = object : AdListener {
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

        // Non-null markup that is not a String is rejected here, after the size check has already
        // passed.
        if (adapterConfig.mAdMarkup is String) {
            val pubContent = FANUtils.getAdMarkup(adapterConfig)
            if (pubContent == null) {
                adapterListener?.onLoadFailed(InvalidAdMarkup())
                return
            }
            // The same resolved markup is passed both to the AdView constructor and, below, as the
            // bid for loadAd.
            mAdView = AdView(
                adapterConfig.mContext, plcId, pubContent
            )

            if (mAdView == null) {
                adapterListener?.onLoadFailed(InvalidAdMarkup())
            } else {
                mAdView!!.loadAd(mAdView!!.buildLoadAdConfig()
                    .withAdListener(mAdListener)
                    .withBid(pubContent)
                    .build())
            }

        } else {
            adapterListener?.onLoadFailed(InvalidAdMarkup())
        }
    }

    /**
     * Impressions come from the SDK's onLoggingImpression callback instead of being counted by
     * Bellalin.
     */
    override fun shouldHandleImpressionByBellalin(): Boolean = false

    override fun invalidate() {
        super.invalidate()
        // The view is destroyed before the reference is cleared, so a repeat invalidate finds null
        // and skips destroy.
        if (mAdView != null) {
            mAdView!!.destroy()
        }
        mAdView = null
        mAdListener = null
    }
}
