/*
 * Adapts an Audience Network rewarded video to the mediation contract. load rejects a missing
 * placement ID or missing markup, creates the ad, and then loadRewardedAd maps SDK events onto
 * adapterListener. show and isReady act on that ad, and invalidate destroys it. In the mapping,
 * the impression callback also reports the ad as displayed, a completed video unlocks the reward,
 * and closing the video reports dismissal.
 */
package ai.bellalin.mediation.adapters

import ai.bellalin.ads.BellalinAdRequestStatus.AdapterAdRequestStatus
import ai.bellalin.sdk.adapters.AdapterAdConfiguration
import ai.bellalin.sdk.adapters.BellalinBaseRewardedAdapter
import ai.bellalin.sdk.adapters.BellalinRewardedAdapterListener

import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.RewardedVideoAd
import com.facebook.ads.RewardedVideoAdListener

class FANRewardedAdapter : BellalinBaseRewardedAdapter() {

    private var mRewardedAd: RewardedVideoAd? = null

    private var mAdListener: RewardedVideoAdListener? = null

    override fun isReady(): Boolean {
        // Returns false before load creates the ad, after invalidate, and while the load is still
        // pending.
        return mRewardedAd?.isAdLoaded ?: false
    }

    override fun show() {
        if (mRewardedAd?.isAdInvalidated == true) {
            adapterListener?.onAdDisplayFailed()
            return
        }

        // With no ad created, or one the SDK did not show, show yields null or false and display
        // failure is reported.
        if (mRewardedAd?.show() != true) {
            adapterListener?.onAdDisplayFailed()
        }
    }

    override fun load(adapterConfig: AdapterAdConfiguration, listener: BellalinRewardedAdapterListener) {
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
        // This must be set before loadRewardedAd runs, because that method reads it with !!.
        mRewardedAd = RewardedVideoAd(adapterConfig.mContext, plcId)

        loadRewardedAd(adapterConfig.mAdMarkup as? String)
    }

    private fun loadRewardedAd(adResponse: String?) {
        mAdListener = object : RewardedVideoAdListener {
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
                // This one SDK callback reports displayed first and then the impression.
                adapterListener?.onAdDisplayed()
                adapterListener?.onAdImpression()
            }

            override fun onRewardedVideoCompleted() {
                // No reward details are passed on, so the listener receives null.
                adapterListener?.onRewardsUnlocked(null)
            }

            override fun onRewardedVideoClosed() {
                adapterListener?.onAdDismissed()
            }
        }
        val loadConfig = mRewardedAd!!.buildLoadAdConfig()
            .withAdListener(mAdListener)
            .withBid(adResponse)
            .build()
        mRewardedAd!!.loadAd(loadConfig)
    }

    override fun invalidate() {
        super.invalidate()
        mRewardedAd?.destroy()
        mRewardedAd = null
        mAdListener = null
    }
}
