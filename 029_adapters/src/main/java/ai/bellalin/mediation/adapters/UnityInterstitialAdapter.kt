/*
 * Loads and shows a Unity interstitial through the UnityAds static API and relays its events to
 * the Bellalin adapter listener. load registers the listener and validates the placement id and
 * the Activity context. It then keeps the id and a weak reference to the Activity and calls
 * UnityAds.load with a listener that maps the loaded and failed events. isReady asks UnityAds for
 * the placement's state. show uses the stored Activity to call UnityAds.show with a listener that
 * maps start, click and failure events, so show expects an earlier successful load. invalidate
 * clears the context and both listeners.
 */
package ai.bellalin.mediation.adapters

import ai.bellalin.ads.BellalinAdRequestStatus.AdapterAdRequestStatus
import ai.bellalin.common.utils.Logger
import ai.bellalin.sdk.adapters.AdapterAdConfiguration
import ai.bellalin.sdk.adapters.BellalinBaseInterstitialAdapter
import ai.bellalin.sdk.adapters.BellalinInterstitialAdapterListener

import android.app.Activity
import android.content.Context

import com.unity3d.ads.IUnityAdsLoadListener
import com.unity3d.ads.IUnityAdsShowListener
import com.unity3d.ads.UnityAds

import java.lang.ref.WeakReference

public class UnityInterstitialAdapter : BellalinBaseInterstitialAdapter() {

    private val TAG = UnityInterstitialAdapter::class.java.simpleName
    private var mLoadListener : IUnityAdsLoadListener? = null
    private var mShowListener : IUnityAdsShowListener? = null
    private var mAdUnitId: String? = null;
    private var mContextRef: WeakReference<Context>? = null

    /**
     * Returns true only when UnityAds reports the placement id stored by load as READY; apart from
     * that id, the answer comes from UnityAds and not from this adapter.
     */
    override fun isReady(): Boolean {
        val placementState = UnityAds.getPlacementState(mAdUnitId)
        return placementState === UnityAds.PlacementState.READY
    }

    override fun show() {
        // The reference yields null before any load, after invalidate, or once the Activity has
        // been garbage collected; each of these cases ends as a display failure without calling
        // UnityAds.
        val context = mContextRef?.get()

        if (context == null) {
            Logger.log(1, TAG, "Ads require activity context but found null")
            adapterListener?.onAdDisplayFailed()
            return
        } else {
            mShowListener =  object : IUnityAdsShowListener {

                override fun onUnityAdsShowFailure(
                    placementId: String?,
                    error: UnityAds.UnityAdsShowError?,
                    message: String?
                ) {
                    adapterListener?.onAdDisplayFailed()
                }

                override fun onUnityAdsShowStart(placementId: String?) {
                    // The start of display is reported as both displayed and an impression.
                    adapterListener?.onAdDisplayed()
                    adapterListener?.onAdImpression()
                }

                override fun onUnityAdsShowClick(placementId: String?) {
                    adapterListener?.onAdClicked()
                }

                override fun onUnityAdsShowComplete(
                    placementId: String?,
                    state: UnityAds.UnityAdsShowCompletionState?
                ) {

                }
            }
            // The cast holds because load only stores a context after confirming that it is an
            // Activity.
            UnityAds.show(context as Activity, mAdUnitId, mShowListener)
        }

    }

    override fun load(
        adapterConfig: AdapterAdConfiguration,
        listener: BellalinInterstitialAdapterListener
    ) {
        setAdapterListener(listener)

        val adUnitId = UnityMediationUtils.getAdUnitId(adapterConfig)
        if (!isValidConfiguration(adUnitId, adapterConfig)) {
            return
        }

        mAdUnitId = adUnitId
        // A weak reference lets the Activity be garbage collected while this adapter waits for
        // show.
        mContextRef = WeakReference(adapterConfig.mContext as Activity)
        mLoadListener = object : IUnityAdsLoadListener {
            override fun onUnityAdsAdLoaded(placementId: String?) {
                adapterListener?.onLoadSuccess()
            }

            override fun onUnityAdsFailedToLoad(
                placementId: String?,
                error: UnityAds.UnityAdsLoadError?,
                message: String?
            ) {
                // The message string from UnityAds becomes the AdapterError text.
                adapterListener?.onLoadFailed(AdapterAdRequestStatus.AdapterError(message))
            }

        }

        UnityAds.load(mAdUnitId, mLoadListener)
    }

    /**
     * Checks the id first and the context second, and only the first failure is reported, so an
     * empty id with a non-Activity context yields a single PLACEMENT_ID error.
     */
    private fun isValidConfiguration(
        adUnitId: String,
        adapterConfig: AdapterAdConfiguration
    ): Boolean {

        // Is Placement Id is valid
        if (adUnitId.isEmpty()) {
            adapterListener?.onLoadFailed(
                AdapterAdRequestStatus.InvalidAdapterConfig(
                    UnityMediationUtils.PLACEMENT_ID,
                    AdapterAdRequestStatus.KEYNAMESTATUS.INVALID_KEY
                )
            )
            return false
        }

        // Check if context is Activity
        if (adapterConfig.mContext !is Activity) {
            adapterListener?.onLoadFailed(
                AdapterAdRequestStatus.InvalidAdapterConfig(
                    UnityMediationUtils.ACTIVITY_CONTEXT,
                    AdapterAdRequestStatus.KEYNAMESTATUS.INVALID_KEY
                )
            )
            return false
        }

        return true
    }

    override fun invalidate() {
        super.invalidate()
        // After this, show finds no context and reports a display failure.
        mContextRef = null
        mLoadListener = null
        mShowListener = null
    }
}
