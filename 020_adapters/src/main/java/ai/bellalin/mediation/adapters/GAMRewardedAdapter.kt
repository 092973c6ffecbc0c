/*
 * Loads and shows a Google Mobile Ads rewarded ad for the mediation layer, and passes load,
 * display and reward events on to the adapter listener. load validates the config, keeps the
 * Activity weakly, then starts RewardedAd.load. The load callback stores the ad and attaches the
 * full-screen callback, which makes isReady true. The ad is cleared on load failure, dismissal and
 * invalidate.
 */
package ai.bellalin.mediation.adapters

import ai.bellalin.ads.BellalinAdRequestStatus.AdapterAdRequestStatus
import ai.bellalin.ads.BellalinAdRequestStatus.AdapterAdRequestStatus.AdapterError
import ai.bellalin.common.utils.Logger
import ai.bellalin.sdk.adapters.AdapterAdConfiguration
import ai.bellalin.sdk.adapters.BellalinBaseRewardedAdapter
import ai.bellalin.sdk.adapters.BellalinRewardedAdapterListener

import android.app.Activity

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback

import java.lang.ref.WeakReference

class GAMRewardedAdapter : BellalinBaseRewardedAdapter() {

    companion object {
        private val TAG: String = GAMRewardedAdapter::class.java.simpleName
    }

    /**
     * Non-null only between a successful load and a dismissal, a failed load or invalidate;
     * isReady checks nothing else.
     */
    private var gamRewarded: RewardedAd? = null
    private var gamRewardedAdFullScreenListener: FullScreenContentCallback? = null
    private var gamRewardedAdLoadCallback: RewardedAdLoadCallback? = null
    /**
     * Held weakly so the adapter does not keep the Activity from being collected; createRewardedAd
     * and show both check that it is still alive.
     */
    private var context: WeakReference<Activity>? = null
    /**
     * Set on the first reward callback and not cleared anywhere in this class, so
     * onRewardsUnlocked fires at most once per adapter instance.
     */
    private var alreadyRewarded = false

    override fun load(adapterConfig: AdapterAdConfiguration, listener: BellalinRewardedAdapterListener) {
        val gamAdUnit = GAMUtils.getAdUnitId(adapterConfig)
        // Validation failures go to the passed listener directly, because adapterListener has not
        // been assigned yet.
        if (!validateConfigs(gamAdUnit, adapterConfig, listener))
            return
        context = WeakReference(adapterConfig.mContext as Activity)
        adapterListener = listener
        createRewardedAd(gamAdUnit)
    }

    /**
     * The ad unit is checked before the context, so a config with an empty id and a non-Activity
     * context reports only the ad unit error.
     */
    private fun validateConfigs(adUnitId: String, adapterConfig: AdapterAdConfiguration, listener: BellalinRewardedAdapterListener): Boolean {
        when {
            adUnitId.isEmpty() -> {
                listener.onLoadFailed(AdapterAdRequestStatus.InvalidAdapterConfig(GAMUtils.AD_UNIT, AdapterAdRequestStatus.KEYNAMESTATUS.INVALID_KEY))
                return false
            }
            adapterConfig.mContext !is Activity -> {
                listener.onLoadFailed(AdapterAdRequestStatus.InvalidAdapterConfig(GAMUtils.ACTIVITY_CONTEXT, AdapterAdRequestStatus.KEYNAMESTATUS.INVALID_KEY))
                return false
            }
            else -> return true
        }
    }

    private fun createRewardedAd(gamAdUnitAd: String) {
        // Both callbacks are built before loading because onAdLoaded reads the stored full-screen
        // callback to attach it to the new ad.
        gamRewardedAdFullScreenListener = createFullScreenContentCallback()
        gamRewardedAdLoadCallback = createAdLoadCallback()
        val adRequest = AdManagerAdRequest.Builder().build()
        // The Activity may have been collected since load stored it. In that case the failure is
        // logged and reported as an invalid Activity context instead of loading.
        if (context?.get() != null) {
            RewardedAd.load(
                context?.get() as Activity,
                gamAdUnitAd,
                adRequest,
                gamRewardedAdLoadCallback!!
            )
        } else {
            Logger.log((1).toByte(), TAG, GAMUtils.INVALID_ACTIVITY_CONTEXT)
            adapterListener?.onLoadFailed(
                AdapterAdRequestStatus.InvalidAdapterConfig(
                    GAMUtils.ACTIVITY_CONTEXT,
                    AdapterAdRequestStatus.KEYNAMESTATUS.INVALID_KEY
                )
            )
        }
    }

    private fun createFullScreenContentCallback(): FullScreenContentCallback {
        return object : FullScreenContentCallback() {
            override fun onAdClicked() {
                adapterListener?.onAdClicked()
            }

            override fun onAdDismissedFullScreenContent() {
                adapterListener?.onAdDismissed()
                // Releases the shown ad, so isReady turns false and a new load is needed before
                // showing again.
                gamRewarded = null
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                adapterListener?.onAdDisplayFailed()
            }

            override fun onAdImpression() {
                adapterListener?.onAdImpression()
            }

            override fun onAdShowedFullScreenContent() {
                adapterListener?.onAdDisplayed()
            }
        }
    }

    private fun createAdLoadCallback(): RewardedAdLoadCallback {
        return object : RewardedAdLoadCallback() {
            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                // Drops any earlier ad so that isReady reports false after a failed reload.
                gamRewarded = null
                adapterListener?.onLoadFailed(AdapterError(loadAdError.message))
            }

            override fun onAdLoaded(rewardedAd: RewardedAd) {
                gamRewarded = rewardedAd
                gamRewarded?.fullScreenContentCallback = gamRewardedAdFullScreenListener
                adapterListener?.onLoadSuccess()
            }
        }
    }

    override fun isReady(): Boolean {
        return gamRewarded != null
    }

    override fun show() {
        // Needs both a loaded ad and a live Activity; otherwise the failure is logged and reported
        // to the listener as a display failure.
        if (gamRewarded != null && context?.get() != null) {
            gamRewarded?.show(
                context?.get() as Activity,
                OnUserEarnedRewardListener() { rewardItem ->
                    if (!alreadyRewarded) {
                        // The reward is passed as a one-entry map from type to amount, so type
                        // "coins" with amount 10 becomes {coins=10}.
                        adapterListener?.onRewardsUnlocked(
                            mutableMapOf(
                                Pair(
                                    rewardItem.type,
                                    rewardItem.amount
                                )
                            )
                        )
                        alreadyRewarded = true
                    }
                }
            )
        } else {
            Logger.log(
                (1).toByte(),
                TAG, GAMUtils.REWARDED_INSTANCE_NOT_CREATED
            )
            adapterListener?.onAdDisplayFailed()
        }
    }

    override fun invalidate() {
        // The base class is invalidated first, and then the ad, Activity and callback references
        // are dropped so none of them is retained.
        super.invalidate()
        context = null
        gamRewarded = null
        gamRewardedAdFullScreenListener = null
        gamRewardedAdLoadCallback = null
    }
}
