/*
 * Wraps the ads SDK's rewarded video ad in the mediation base class. load checks the placement ID
 * and the markup, creates a RewardedVideoAd, and loads it with the decoded bid and a listener that
 * passes SDK events on to adapterListener. show and isReady depend on load having run. invalidate
 * destroys the ad, so afterwards isReady returns false and show reports a display failure.
 */
package ai.bellalin.mediation.adapters.fan

import ai.bellalin.ads.BellalinAdRequestStatus
import ai.bellalin.mediation.adapters.fan.FANUtils.KEY_PLACEMENT
import ai.bellalin.mediation.adapters.fan.FANUtils.getAdMarkup
import ai.bellalin.mediation.adapters.fan.FANUtils.getPlacementId
import ai.bellalin.sdk.adapters.AdapterAdConfiguration
import ai.bellalin.sdk.adapters.BellalinBaseRewardedAdapter
import ai.bellalin.sdk.adapters.BellalinRewardedAdapterListener

import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.RewardedVideoAd
import com.facebook.ads.RewardedVideoAdListener

class FANRewardedAdapter : BellalinBaseRewardedAdapter() {

    /**
     * Created in load only when both the placement ID and the markup are present, and set back to
     * null by invalidate.
     */
    private var mRewardedAd: RewardedVideoAd? = null
    /**
     * Replaced on each load and cleared by invalidate.
     */
    private var mAdListener: RewardedVideoAdListener? = null

    override fun isReady(): Boolean {
        // Returns false when no ad exists, because the safe call then yields null.
        return mRewardedAd?.isAdLoaded ?: false
    }

    override fun show() {
        // An invalidated ad is reported as a display failure without calling show; with no ad
        // created, or one the SDK did not show, show gives null or false, also a failure.
        if (mRewardedAd?.isAdInvalidated == true) {
            adapterListener?.onAdDisplayFailed()
        } else if (mRewardedAd?.show() != true) {
            adapterListener?.onAdDisplayFailed()
        }
    }

    override fun load(
        adapterConfig: AdapterAdConfiguration,
        listener: BellalinRewardedAdapterListener
    ) {
        val placementID = getPlacementId(adapterConfig)
        // Stored before any check so that every failure below, and every later SDK callback,
        // reaches this listener.
        adapterListener = listener
        if (placementID == null) {
            listener.onLoadFailed(
                BellalinAdRequestStatus.AdapterAdRequestStatus.InvalidAdapterConfig(
                    KEY_PLACEMENT,
                    BellalinAdRequestStatus.AdapterAdRequestStatus.KEYNAMESTATUS.INVALID_KEY
                )
            )
        } else {
            if (adapterConfig.mAdMarkup == null) {
                adapterListener?.onLoadFailed(BellalinAdRequestStatus.AdapterAdRequestStatus.InvalidAdMarkup())
            } else {
                // The ad is created before the markup is decoded. If decoding then fails, the ad
                // stays set but unloaded, so isReady keeps returning false.
                mRewardedAd = RewardedVideoAd(adapterConfig.mContext, placementID)
                when (val adMarkup = adapterConfig.mAdMarkup!!) {
                    is String -> {
                        // The string markup must be base64. A failed decode gives null, which is
                        // reported as InvalidAdMarkup and no load is started.
                        getAdMarkup(adapterConfig)?.let {
                            loadRewardedAd(it)
                        } ?: adapterListener?.onLoadFailed(BellalinAdRequestStatus.AdapterAdRequestStatus.InvalidAdMarkup())
                    }
                    else -> {
                        // Markup that is present but not a String is rejected without being
                        // decoded.
                        adapterListener?.onLoadFailed(BellalinAdRequestStatus.AdapterAdRequestStatus.InvalidAdMarkup())
                    }
                }
            }
        }
    }

    /**
     * Expects load to have set mRewardedAd already; adResponse is the decoded bid.
     */
    private fun loadRewardedAd(adResponse: String) {
        mAdListener = object : RewardedVideoAdListener {

            override fun onError(ad: Ad?, error: AdError?) {
                adapterListener?.onLoadFailed(BellalinAdRequestStatus.AdapterAdRequestStatus.AdapterError(error?.errorMessage))
            }

            override fun onAdLoaded(ad: Ad?) {
                adapterListener?.onLoadSuccess()
            }

            override fun onAdClicked(ad: Ad?) {
                adapterListener?.onAdClicked()
            }

            override fun onLoggingImpression(ad: Ad?) {
                // A single impression event reports both displayed and impression, in that order.
                adapterListener?.onAdDisplayed()
                adapterListener?.onAdImpression()
            }

            override fun onRewardedVideoCompleted() {
                // Completion unlocks the reward with null, so no reward details are passed on.
                adapterListener?.onRewardsUnlocked(null)
            }

            override fun onRewardedVideoClosed() {
                adapterListener?.onAdDismissed()
            }
        }

        // The decoded markup goes in as the bid, so the ad comes from that bid response rather
        // than a plain placement request.
        mRewardedAd!!.loadAd(mRewardedAd!!.buildLoadAdConfig()
            .withAdListener(mAdListener)
            .withBid(adResponse)
            .build())
    }

    override fun invalidate() {
        // Runs the base cleanup first, then destroys the SDK ad and drops the listener.
        super.invalidate()
        mRewardedAd?.destroy()
        mRewardedAd = null
        mAdListener = null
    }
}
