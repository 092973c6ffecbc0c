/*
 * Wraps a Unity Ads rewarded placement behind the Bellalin rewarded adapter and turns Unity's load
 * and show callbacks into calls on the Bellalin listener. load checks the configuration, stores
 * the placement id and a weak reference to the Activity, then starts a Unity load. isReady and
 * show read that stored state, so they depend on an earlier load. invalidate drops the stored
 * context and the Unity listeners.
 */
package ai.bellalin.mediation.adapters

import ai.bellalin.ads.BellalinAdRequestStatus.AdapterAdRequestStatus.InvalidAdapterConfig
import ai.bellalin.ads.BellalinAdRequestStatus.AdapterAdRequestStatus.KEYNAMESTATUS
import ai.bellalin.ads.BellalinAdRequestStatus.AdapterAdRequestStatus.AdapterError
import ai.bellalin.common.utils.Logger
import ai.bellalin.sdk.adapters.AdapterAdConfiguration
import ai.bellalin.sdk.adapters.BellalinBaseRewardedAdapter
import ai.bellalin.sdk.adapters.BellalinRewardedAdapterListener

import android.app.Activity
import android.content.Context

import com.unity3d.ads.IUnityAdsLoadListener
import com.unity3d.ads.IUnityAdsShowListener
import com.unity3d.ads.UnityAds
import com.unity3d.ads.UnityAds.PlacementState
import com.unity3d.ads.UnityAds.UnityAdsShowCompletionState
import com.unity3d.ads.UnityAds.UnityAdsShowError
import com.unity3d.ads.UnityAds.UnityAdsLoadError

import java.lang.ref.WeakReference

class UnityRewardedAdapter : BellalinBaseRewardedAdapter() {

    private val TAG = UnityRewardedAdapter::class.java.simpleName
    private var mLoadListener: IUnityAdsLoadListener?= null
    private var mShowListener: IUnityAdsShowListener?= null
    private var mAdUnitId: String?= null
    /**
     * Weak, so the adapter does not keep the Activity alive; once the Activity is collected, show
     * reports a display failure instead of showing.
     */
    private var mContextRef: WeakReference<Context?>? = null
    @Suppress("DEPRECATION")
    override fun load(adapterConfig: AdapterAdConfiguration, listener: BellalinRewardedAdapterListener) {
        // Registered first because isValidConfiguration reports failures through
        // getAdapterListener.
        setAdapterListener(listener)
        val adUnitId = UnityMediationUtils.getAdUnitId(adapterConfig)
        // On invalid input the listener has already received onLoadFailed, so returning here
        // starts no Unity load and leaves the stored fields unchanged.
        if(!isValidConfiguration(adUnitId,adapterConfig))
            return
        mAdUnitId = adUnitId
        // This cast cannot fail, because isValidConfiguration has already confirmed that mContext
        // is an Activity.
        mContextRef = WeakReference<Context?>(adapterConfig.mContext as Activity)
        mLoadListener = object : IUnityAdsLoadListener {
            // Unity's error code is not forwarded; only its message text reaches AdapterError.
            override fun onUnityAdsFailedToLoad(
                placementId: String?,
                error: UnityAdsLoadError?,
                message: String?
            ) {
                // Call the Mediated SDK's ad mediation failure trigger
                listener.onLoadFailed(AdapterError(message))
            }

            override fun onUnityAdsAdLoaded(placementId: String?) {
                // Call the Mediated SDK's ad mediation succeeded trigger
                listener.onLoadSuccess()
            }
        }
        UnityAds.load(adUnitId,mLoadListener)
    }

    /**
     * Returns true only for a non-empty placement id with an Activity context. The id is checked
     * first, so an empty id together with a non-Activity context reports PLACEMENT_ID, not
     * Activity Context.
     */
    private fun isValidConfiguration(adUnitId: String, adapterConfig: AdapterAdConfiguration):Boolean{
        if (!adUnitId.isEmpty()) {
            if (adapterConfig.mContext is Activity) {
                return true
            }
            else{
                getAdapterListener()?.onLoadFailed(InvalidAdapterConfig("Activity Context",KEYNAMESTATUS.INVALID_KEY))
                return false
            }
        } else {
            getAdapterListener()?.onLoadFailed(InvalidAdapterConfig("PLACEMENT_ID",KEYNAMESTATUS.INVALID_KEY))
            return false
        }
    }

   /**
    * Ready only when Unity reports READY for the stored placement; every other state, and a null
    * state, counts as not ready.
    */
   override fun isReady(): Boolean {
        val placementState = UnityAds.getPlacementState(mAdUnitId)
        return when (placementState) {
            PlacementState.READY -> true
            PlacementState.NOT_AVAILABLE, PlacementState.DISABLED, PlacementState.WAITING, PlacementState.NO_FILL, null -> false
        }
    }
    
   override fun show() {
        // Null when load never stored a context, when invalidate has run, or when the Activity has
        // been collected.
        val context = mContextRef?.get()

        if (null == context) {
            Logger.log(1, TAG, "Ads require activity context but found null")
            getAdapterListener()?.onAdDisplayFailed()
            return
        }

        mShowListener = object : IUnityAdsShowListener {
            override fun onUnityAdsShowFailure(
                placementId: String?,
                error: UnityAdsShowError?,
                message: String?
            ) {
                // Call the Mediated SDK's ad mediation show failure trigger
                getAdapterListener()?.onAdDisplayFailed()
            }

            // Unity's show start also serves as the impression, so displayed and impression fire
            // together, in that order.
            override fun onUnityAdsShowStart(placementId: String?) {
                // Call the Mediated SDK's ad mediation show started trigger
                getAdapterListener()?.onAdDisplayed()
                getAdapterListener()?.onAdImpression()
            }

            override fun onUnityAdsShowClick(placementId: String?) {
                // Call the Mediated SDK's ad mediation click trigger
                getAdapterListener()?.onAdClicked()
            }

            override fun onUnityAdsShowComplete(
                placementId: String?,
                state: UnityAdsShowCompletionState?
            ) {
                // Call the Mediated SDK's ad mediation completion trigger
                if (state !== UnityAdsShowCompletionState.SKIPPED) getAdapterListener()?.onRewardsUnlocked(
                    null
                )
            }
        }
        UnityAds.show(context as Activity?, mAdUnitId, mShowListener)
    }

   /**
    * mAdUnitId is kept, so isReady still queries the last placement after invalidation.
    */
   override fun invalidate() {
        super.invalidate()
        mContextRef = null
        mLoadListener = null
        mShowListener = null
    }
}
