/*
 * Loads and shows a Unity rewarded ad through the static UnityAds API and maps its callbacks onto
 * the Bellalin rewarded listener. load validates the placement id and the Activity context, keeps
 * the id and a weakly held Activity, and calls UnityAds.load with a listener that reports only the
 * first result. show needs load to have passed validation first. It builds a new show listener on
 * each call and grants the reward only when Unity reports a completed view. invalidate clears the
 * context and the listeners, so isReady turns false.
 */
package ai.bellalin.mediation.adapters.unity

import ai.bellalin.ads.BellalinAdRequestStatus.AdapterAdRequestStatus.AdapterError
import ai.bellalin.ads.BellalinAdRequestStatus.AdapterAdRequestStatus.InvalidAdapterConfig
import ai.bellalin.ads.BellalinAdRequestStatus.AdapterAdRequestStatus.KEYNAMESTATUS
import ai.bellalin.common.utils.Logger
import ai.bellalin.sdk.adapters.AdapterAdConfiguration
import ai.bellalin.sdk.adapters.BellalinBaseRewardedAdapter
import ai.bellalin.sdk.adapters.BellalinRewardedAdapterListener

import android.app.Activity
import android.content.Context

import com.unity3d.ads.IUnityAdsLoadListener
import com.unity3d.ads.IUnityAdsShowListener
import com.unity3d.ads.UnityAds
import com.unity3d.ads.UnityAds.UnityAdsLoadError
import com.unity3d.ads.UnityAds.UnityAdsShowCompletionState
import com.unity3d.ads.UnityAds.UnityAdsShowError

import java.lang.ref.WeakReference

class UnityRewardedAdapter : BellalinBaseRewardedAdapter() {
    private val TAG = UnityRewardedAdapter::class.java.simpleName
    private var mAdUnitId: String? = null
    private var mLoadListener: IUnityAdsLoadListener? = null
    private var mShowListener: IUnityAdsShowListener? = null
    private var mContextRef: WeakReference<Context>? = null
    private var loadCallbackSent: Boolean = false

    /**
     * This is true while the Activity from load is alive and an id was stored. A load that is
     * still running or has failed does not change it.
     */
    override fun isReady(): Boolean {
        return mContextRef?.get() != null && mAdUnitId != null
    }

    override fun show() {
        // If the weakly held Activity has been collected, display failure is reported instead of
        // showing.
        val context = mContextRef?.get()
        if (context == null) {
            Logger.log(
                1,
                TAG,
                "Ads require activity context but found null"
            )
            adapterListener?.onAdDisplayFailed()
            return
        }

        mShowListener = object : IUnityAdsShowListener {
            override fun onUnityAdsShowFailure(
                placementId: String?,
                error: UnityAdsShowError?,
                message: String?
            ) {
                adapterListener?.onAdDisplayFailed()
            }

            override fun onUnityAdsShowStart(placementId: String?) {
                adapterListener?.onAdDisplayed()
                adapterListener?.onAdImpression()
            }

            override fun onUnityAdsShowClick(placementId: String?) {
                adapterListener?.onAdClicked()
            }

            // A reward is granted only for COMPLETED; a skipped view, for example, goes straight
            // to dismissal. In both cases onAdDismissed comes last, after any reward.
            override fun onUnityAdsShowComplete(placementId: String?, state: UnityAdsShowCompletionState?) {
                if (state == UnityAdsShowCompletionState.COMPLETED) {
                    adapterListener?.onRewardsUnlocked(null)
                }
                adapterListener?.onAdDismissed()
            }
        }

        // The cast holds because mContextRef is only set from an Activity in load.
        UnityAds.show(context as Activity, mAdUnitId, mShowListener)

    }

    override fun load(adapterConfig: AdapterAdConfiguration, listener: BellalinRewardedAdapterListener) {
        adapterListener = listener
        val adUnitId = UnityMediationUtils.getAdUnitId(adapterConfig)
        if (!isValidConfiguration(adUnitId, adapterConfig)) {
            return
        }
        mAdUnitId = adUnitId
        // This is set only after validation, so a rejected configuration does not make a fresh
        // adapter ready.
        mContextRef = WeakReference(adapterConfig.mContext as Activity)

        mLoadListener = object : IUnityAdsLoadListener {
            override fun onUnityAdsAdLoaded(placementId: String?) {
                if (!this@UnityRewardedAdapter.loadCallbackSent) {
                    loadCallbackSent = true
                    // The result goes to the listener passed into this load call, which the
                    // closure captured, and is not read from adapterListener.
                    listener.onLoadSuccess()
                }
            }

            override fun onUnityAdsFailedToLoad(
                placementId: String?,
                error: UnityAdsLoadError?,
                message: String?
            ) {
                if (!this@UnityRewardedAdapter.loadCallbackSent) {
                    loadCallbackSent = true
                    listener.onLoadFailed(AdapterError(message))
                }

            }
        }

        UnityAds.load(adUnitId, mLoadListener)
    }

    private fun isValidConfiguration(
        adUnitId: String,
        adapterConfig: AdapterAdConfiguration
    ): Boolean {
        // An absent placement key arrives as the empty default from getAdUnitId. This check runs
        // before the Activity check, so a config with both problems reports PLACEMENT_ID.
        if (adUnitId.isEmpty()) {
            adapterListener?.onLoadFailed(
                InvalidAdapterConfig(
                    UnityMediationUtils.PLACEMENT_ID,
                    KEYNAMESTATUS.INVALID_KEY
                )
            )
            return false
        }


        if (adapterConfig.mContext !is Activity) {
            adapterListener?.onLoadFailed(
                InvalidAdapterConfig(
                    UnityMediationUtils.ACTIVITY_CONTEXT,
                    KEYNAMESTATUS.INVALID_KEY
                )
            )
            return false
        }

        return true
    }

    /**
     * After this, isReady is false and show reports display failure until load runs again.
     */
    override fun invalidate() {
        super.invalidate()
        mContextRef = null
        mLoadListener = null
        mShowListener = null
    }

}
