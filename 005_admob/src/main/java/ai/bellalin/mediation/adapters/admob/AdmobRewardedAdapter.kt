/*
 * Loads and shows one AdMob rewarded ad, relaying load, display and reward events to the Bellalin
 * rewarded adapter listener. `load` validates the ad unit id and requires the context to be an
 * `Activity`. It then keeps that activity weakly and starts `RewardedAd.load`. On success, the
 * full-screen callback is attached to the ad. `show` plays the stored ad and forwards the earned
 * reward as a map. The stored ad is cleared once it is shown, after a failed load and on
 * `invalidate`, so `isReady` is true only between a successful load and display.
 */
package ai.bellalin.mediation.adapters.admob

import ai.bellalin.ads.BellalinAdRequestStatus.AdapterAdRequestStatus.AdapterError
import ai.bellalin.ads.BellalinAdRequestStatus.AdapterAdRequestStatus.InvalidAdapterConfig
import ai.bellalin.ads.BellalinAdRequestStatus.AdapterAdRequestStatus.KEYNAMESTATUS
import ai.bellalin.common.utils.Logger
import ai.bellalin.sdk.adapters.AdapterAdConfiguration
import ai.bellalin.sdk.adapters.BellalinBaseRewardedAdapter
import ai.bellalin.sdk.adapters.BellalinRewardedAdapterListener

import android.app.Activity

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback

import java.lang.ref.WeakReference

class AdmobRewardedAdapter : BellalinBaseRewardedAdapter() {

    /**
     * A non-null value means a loaded ad that has not yet been shown; `isReady` and `show` both
     * depend on this.
     */
    private var adMobRewarded: RewardedAd? = null
    private var adLoadCallback: RewardedAdLoadCallback? = null
    private var adMobRewardedAdEventListener: FullScreenContentCallback? = null
    /**
     * The activity is held weakly, so this adapter does not keep it alive. Both loading and
     * showing need the activity, and each checks that it is still present.
     */
    private var context: WeakReference<Activity>? = null

    override fun load(
        adapterConfig: AdapterAdConfiguration,
        listener: BellalinRewardedAdapterListener
    ) {
        val adMobAdUnit = AdMobUtils.getAdUnitId(adapterConfig)
        // On failure, `validateConfigs` has already reported the failure to `listener`, so the
        // method only needs to return.
        if (!validateConfigs(adMobAdUnit, adapterConfig, listener)) {
            return
        }

        // add the listener
        setAdapterListener(listener)

        // This cast cannot fail, because `validateConfigs` rejected any non-Activity context.
        // Likewise, `adMobAdUnit!!` holds because null was rejected.
        context = WeakReference(adapterConfig.mContext as Activity)
        createRewardedAd(adMobAdUnit!!)
    }

    private fun validateConfigs(adMobAdUnit: String?, adapterConfig: AdapterAdConfiguration,
    listener: BellalinRewardedAdapterListener): Boolean {
        // `isNullOrEmpty` rejects both null and "", so an empty id fails the same way a missing
        // one does.
        if (adMobAdUnit.isNullOrEmpty()) {
            listener.onLoadFailed(InvalidAdapterConfig("AdUnit Id", KEYNAMESTATUS.INVALID_KEY))
            return false
        }

        if (adapterConfig.mContext !is Activity) {
            listener.onLoadFailed(InvalidAdapterConfig("Context", KEYNAMESTATUS.INVALID_KEY))
            return false
        }

        return true
    }

    private fun createRewardedAd(adMobAdUnitAd: String) {
        // Both callbacks are created before the load starts, so `onAdLoaded` can attach the
        // content callback to the new ad.
        adMobRewardedAdEventListener = createFullScreenContentCallback()
        adLoadCallback = createAdLoadListener()

        val adRequest = AdRequest.Builder().build()

        // The weak reference may already be cleared. Unlike the checks in `validateConfigs`, this
        // failure is reported through `adapterListener`.
        if (context == null || context?.get() == null) {
            Logger.log(1, TAG, "Activity is not being passed correctly")
            adapterListener?.onLoadFailed(
                InvalidAdapterConfig(
                    "Context",
                    KEYNAMESTATUS.INVALID_KEY
                )
            )
            return
        }

        RewardedAd.load(context!!.get()!!, adMobAdUnitAd, adRequest, adLoadCallback!!)
    }

    private fun createFullScreenContentCallback(): FullScreenContentCallback {
        return object: FullScreenContentCallback() {
            override fun onAdClicked() {
                adapterListener?.onAdClicked()
            }

            override fun onAdDismissedFullScreenContent() {
                adapterListener?.onAdDismissed()
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                adapterListener?.onAdDisplayFailed()
            }

            override fun onAdImpression() {
                adapterListener?.onAdImpression()
            }

            override fun onAdShowedFullScreenContent() {
                adapterListener?.onAdDisplayed()
                // Clearing the ad once it is on screen makes `isReady` false, so each loaded ad is
                // shown at most once.
                adMobRewarded = null
            }
        }
    }

    private fun createAdLoadListener(): RewardedAdLoadCallback {
        return object: RewardedAdLoadCallback(){
            override fun onAdFailedToLoad(adError: LoadAdError) {
                // Clearing the field ensures that a failed reload cannot leave an older ad looking
                // ready.
                adMobRewarded = null
                adapterListener?.onLoadFailed(AdapterError(adError.message))
            }

            override fun onAdLoaded(rewardedAd: RewardedAd) {
                adMobRewarded = rewardedAd
                // The content callback is attached before success is reported, so display events
                // that follow a prompt `show` are still forwarded.
                adMobRewarded!!.fullScreenContentCallback = adMobRewardedAdEventListener
                adapterListener?.onLoadSuccess()
            }
        }
    }

    override fun isReady(): Boolean {
        return adMobRewarded != null
    }

    override fun show() {
        // if instances are not created or ready to be consumed return back from here.
        if(adMobRewarded == null || ((context == null ||
                context?.get() == null))) {
            Logger.log(1, TAG, "Either AdMob Rewarded instance not created or it is not ready")
            // A missing ad or a collected activity is reported as a display failure, not a load
            // failure.
            adapterListener?.onAdDisplayFailed()
            return
        }

        // The reward becomes a one-entry map keyed by its type; for example, type "coins" with
        // amount 10 gives {"coins": 10}.
        adMobRewarded!!.show(context!!.get()!!) { rewardItem ->
            adapterListener?.onRewardsUnlocked(mutableMapOf(rewardItem.type to rewardItem.amount))
        }
    }

    override fun invalidate() {
        super.invalidate()
        // Dropping the activity, the ad and both callbacks releases every reference this adapter
        // holds, so `isReady` becomes false.
        context = null
        adMobRewarded = null
        adMobRewardedAdEventListener = null
        adLoadCallback = null
    }

    companion object {
        private val TAG = AdmobRewardedAdapter::class.java.simpleName
    }
}
