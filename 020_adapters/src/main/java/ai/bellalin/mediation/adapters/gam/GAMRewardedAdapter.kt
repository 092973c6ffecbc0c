/*
 * Validates the line item config, keeps the activity weakly and the listener, then starts an
 * asynchronous Google rewarded load. The load callback stores the ad and attaches the full-screen
 * callback; show() then presents it and forwards reward, display, click and dismissal events.
 * Calling show() before a successful load reports a display failure, and dismissal or invalidate()
 * drop the ad, so a new load is needed.
 */
package ai.bellalin.mediation.adapters.gam

import ai.bellalin.ads.BellalinAdRequestStatus.AdapterAdRequestStatus
import ai.bellalin.ads.BellalinAdRequestStatus.AdapterAdRequestStatus.InvalidAdapterConfig
import ai.bellalin.common.utils.Logger
import ai.bellalin.sdk.adapters.AdapterAdConfiguration
import ai.bellalin.sdk.adapters.BellalinBaseRewardedAdapter
import ai.bellalin.sdk.adapters.BellalinRewardedAdapterListener

import android.app.Activity

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback

import java.lang.ref.WeakReference

/**
 * Rewarded adapter that loads and shows a Google Ad Manager rewarded ad and forwards its events to
 * the Bellalin listener; one instance holds at most one loaded ad.
 */
class GAMRewardedAdapter : BellalinBaseRewardedAdapter() {

    companion object {
        private val TAG = GAMRewardedAdapter::class.java.simpleName
    }

    /**
     * Set only by onAdLoaded; cleared on load failure, dismissal and invalidate, which makes
     * isReady() the same as this being non-null.
     */
    private var gamRewarded: RewardedAd? = null
    /**
     * Kept as fields so the load callback, which runs later, can attach this listener to the
     * loaded ad.
     */
    private var gamRewardedAdFullScreenListener: FullScreenContentCallback? = null
    private var gamRewardedAdLoadCallback: RewardedAdLoadCallback? = null

    /**
     * Held weakly so the adapter does not keep the activity alive; if it has been collected,
     * loading and showing report failure instead.
     */
    private var context: WeakReference<Activity>? = null
    /**
     * Set by the first forwarded reward; from then on every reward callback on this instance is
     * ignored, including those from later shows.
     */
    private var alreadyRewarded = false

    override fun load(adapterConfig: AdapterAdConfiguration, listener: BellalinRewardedAdapterListener) {

        val gamAdUnit = GAMUtils.getAdUnitId(adapterConfig)
        // On invalid config the failure goes to the passed listener, since adapterListener is not
        // yet assigned.
        if (!validateConfigs(gamAdUnit, adapterConfig, listener)) return

        // The cast succeeds because validateConfigs rejects any context that is not an Activity.
        context = WeakReference(adapterConfig.mContext as Activity)

        // Assigned before the load starts, because the callbacks and the failure path report only
        // through adapterListener.
        adapterListener = listener
        createRewardedAd(gamAdUnit)
    }

    /**
     * Checks run in order and only the first failure is reported, so an empty ad unit with a
     * non-Activity context reports just the ad unit key.
     */
    private fun validateConfigs(adUnitId: String, adapterConfig: AdapterAdConfiguration, listener: BellalinRewardedAdapterListener): Boolean {

        when {

            adUnitId.isEmpty() -> listener.onLoadFailed(InvalidAdapterConfig(GAMUtils.AD_UNIT, AdapterAdRequestStatus.KEYNAMESTATUS.INVALID_KEY))

            adapterConfig.mContext !is Activity -> listener.onLoadFailed(InvalidAdapterConfig(GAMUtils.ACTIVITY_CONTEXT, AdapterAdRequestStatus.KEYNAMESTATUS.INVALID_KEY))

            else -> return true
        }

        return false
    }

    private fun createRewardedAd(gamAdUnitAd: String) {
        // Both callbacks are built before loading so onAdLoaded can attach the full-screen one to
        // the new ad.
        gamRewardedAdFullScreenListener = createFullScreenContentCallback()
        gamRewardedAdLoadCallback = createAdLoadCallback()

        val adRequestBuilder = GAMUtils.createAdRequestBuilder()
        GAMUtils.updateAdRequestBuilderWith(adRequestBuilder, GAMUtils.MEDIATION_PARTNER_NAME)

        // If the activity is still reachable, the load starts and the method returns; otherwise it
        // falls through to the failure below.
        context?.get()?.apply {
            RewardedAd.load(this, gamAdUnitAd, adRequestBuilder.build(), gamRewardedAdLoadCallback!!)
            return
        }

        Logger.log(1, TAG, GAMUtils.INVALID_ACTIVITY_CONTEXT)
        adapterListener?.onLoadFailed(InvalidAdapterConfig(GAMUtils.ACTIVITY_CONTEXT, AdapterAdRequestStatus.KEYNAMESTATUS.INVALID_KEY))
    }

    private fun createFullScreenContentCallback(): FullScreenContentCallback {
        return object : FullScreenContentCallback() {

            /** GAMRewarded ad has been clicked. */
            override fun onAdClicked() {
                adapterListener?.onAdClicked()
            }

            /** GAMRewarded ad dismissed fullscreen content. */
            override fun onAdDismissedFullScreenContent() {
                // Clearing the ad makes isReady() false after the ad closes, so the next show
                // needs a fresh load.
                adapterListener?.onAdDismissed()
                gamRewarded = null
            }

            /** GAMRewarded ad failed to show fullscreen content. */
            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                adapterListener?.onAdDisplayFailed()
            }

            /** GAMRewarded ad recorded an impression. */
            override fun onAdImpression() {
                adapterListener?.onAdImpression()
            }

            /** GAMRewarded ad showed fullscreen content. */
            override fun onAdShowedFullScreenContent() {
                adapterListener?.onAdDisplayed()
            }
        }
    }

    private fun createAdLoadCallback(): RewardedAdLoadCallback {
        return object : RewardedAdLoadCallback() {

            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                // Dropping any earlier ad keeps isReady() false after a failed load; the SDK
                // message is passed on as the error.
                gamRewarded = null
                adapterListener?.onLoadFailed(AdapterAdRequestStatus.AdapterError(loadAdError.message))
            }

            override fun onAdLoaded(rewardedAd: RewardedAd) {
                // The full-screen callback is attached before success is reported so that events
                // from a later show are forwarded.
                gamRewarded = rewardedAd.apply {
                    this.fullScreenContentCallback = gamRewardedAdFullScreenListener
                }
                adapterListener?.onLoadSuccess()
            }
        }
    }

    override fun isReady(): Boolean = gamRewarded != null

    override fun show() {
        // Both a live activity and a loaded ad are needed; missing either one leads to the log and
        // display failure below.
        context?.get()?.also { activity ->
            if (gamRewarded != null) {
                gamRewarded!!.show(
                    activity
                ) { rewardItem ->
                    if (!alreadyRewarded) {
                        // The reward becomes a one-entry map from type to amount, e.g. type
                        // "coins" with amount 10 gives {coins=10}.
                        adapterListener?.onRewardsUnlocked(
                            mutableMapOf(rewardItem.type to rewardItem.amount)
                        )
                        alreadyRewarded = true
                    }
                }
                return
            }
        }

        Logger.log(1, TAG, GAMUtils.REWARDED_INSTANCE_NOT_CREATED)
        adapterListener?.onAdDisplayFailed()
    }

    override fun invalidate() {
        // The base cleanup runs first, then every reference to the activity, ad and callbacks is
        // dropped.
        super.invalidate()
        context = null
        gamRewarded = null
        gamRewardedAdFullScreenListener = null
        gamRewardedAdLoadCallback = null
    }
}
