/*
 * Loads and shows a Unity full-screen interstitial through the static UnityAds API and maps its
 * callbacks onto the Bellalin adapter listener. load validates the placement id and the Activity
 * context, then stores the id and a weak reference to the Activity. It calls UnityAds.load with a
 * listener that reports only the first load result. show must follow load: it recovers the
 * Activity, builds a show listener and calls UnityAds.show with the stored id. invalidate clears
 * the context and both listeners, after which isReady is false.
 */
package ai.bellalin.mediation.adapters.unity

import ai.bellalin.ads.BellalinAdRequestStatus.AdapterAdRequestStatus.AdapterError
import ai.bellalin.ads.BellalinAdRequestStatus.AdapterAdRequestStatus.InvalidAdapterConfig
import ai.bellalin.ads.BellalinAdRequestStatus.AdapterAdRequestStatus.KEYNAMESTATUS
import ai.bellalin.common.utils.Logger
import ai.bellalin.sdk.adapters.AdapterAdConfiguration
import ai.bellalin.sdk.adapters.BellalinBaseInterstitialAdapter
import ai.bellalin.sdk.adapters.BellalinInterstitialAdapterListener

import android.app.Activity
import android.content.Context

import com.unity3d.ads.IUnityAdsLoadListener
import com.unity3d.ads.IUnityAdsShowListener
import com.unity3d.ads.UnityAds
import com.unity3d.ads.UnityAds.UnityAdsLoadError
import com.unity3d.ads.UnityAds.UnityAdsShowCompletionState
import com.unity3d.ads.UnityAds.UnityAdsShowError

import java.lang.ref.WeakReference

class UnityInterstitialAdapter : BellalinBaseInterstitialAdapter() {
    private val TAG = UnityInterstitialAdapter::class.java.simpleName
    private var mLoadListener: IUnityAdsLoadListener? = null
    private var mAdUnitId: String? = null
    private var mShowListener: IUnityAdsShowListener? = null
    private var mContextRef: WeakReference<Context>? = null
    private var loadCallbackSent: Boolean = false

    /**
     * This is true once load has passed validation and the Activity is still alive. It does not
     * look at loadCallbackSent, so it says nothing about whether Unity has reported a loaded ad.
     */
    override fun isReady(): Boolean {
        return mContextRef?.get() != null && mAdUnitId != null
    }

    override fun show() {
        // The Activity is held weakly, so it may have been collected since load; in that case
        // display failure is reported and nothing is shown.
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

            // The start of playback counts as both the display and the impression.
            override fun onUnityAdsShowStart(placementId: String?) {
                adapterListener?.onAdDisplayed()
                adapterListener?.onAdImpression()
            }

            override fun onUnityAdsShowClick(placementId: String?) {
                adapterListener?.onAdClicked()
            }

            // Every completion state, whether the ad was watched or skipped, ends as a dismissal.
            override fun onUnityAdsShowComplete(placementId: String?, state: UnityAdsShowCompletionState?) {
                adapterListener?.onAdDismissed()
            }
        }

        // The cast holds because mContextRef is only ever set from an Activity in load.
        UnityAds.show(context as Activity, mAdUnitId, mShowListener)

    }

    override fun load(adapterConfig: AdapterAdConfiguration, listener: BellalinInterstitialAdapterListener) {
        adapterListener = listener
        val adUnitId = UnityMediationUtils.getAdUnitId(adapterConfig)
        if (!isValidConfiguration(adUnitId, adapterConfig)) {
            return
        }
        mAdUnitId = adUnitId
        // This is stored only after validation passes, so a rejected configuration leaves a fresh
        // adapter not ready.
        mContextRef = WeakReference(adapterConfig.mContext as Activity)

        mLoadListener = object : IUnityAdsLoadListener {
            override fun onUnityAdsAdLoaded(placementId: String?) {
                if (!this@UnityInterstitialAdapter.loadCallbackSent) {
                    loadCallbackSent = true
                    adapterListener?.onLoadSuccess()
                }
            }

            override fun onUnityAdsFailedToLoad(
                placementId: String?,
                error: UnityAdsLoadError?,
                message: String?
            ) {
                if (!this@UnityInterstitialAdapter.loadCallbackSent) {
                    loadCallbackSent = true
                    adapterListener?.onLoadFailed(AdapterError(message))
                }

            }
        }

        UnityAds.load(adUnitId, mLoadListener)
    }

    private fun isValidConfiguration(
        adUnitId: String,
        adapterConfig: AdapterAdConfiguration
    ): Boolean {
        // A missing placement key arrives here as the empty default from getAdUnitId and fails
        // with the PLACEMENT_ID key name. The Activity check runs only after this one passes.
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

    override fun invalidate() {
        super.invalidate()
        mContextRef = null
        mLoadListener = null
        mShowListener = null
    }
}
