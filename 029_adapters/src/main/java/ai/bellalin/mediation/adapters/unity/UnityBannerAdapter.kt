/*
 * Loads a Unity banner for the Bellalin mediation layer and relays its events. load checks the
 * placement id, the requested size and that the context is an Activity, and reports the first
 * check that fails through onLoadFailed. Only after all checks pass does it build a BannerView,
 * attach a listener and start loading. The listener forwards only the first load result, guarded
 * by loadCallbackSent, and passes clicks and leave-application events on as they arrive.
 * getBannerView hands the view to the caller, and invalidate destroys it and drops the listener.
 */
package ai.bellalin.mediation.adapters.unity

import ai.bellalin.ads.BellalinAdRequestStatus.AdapterAdRequestStatus.AdapterError
import ai.bellalin.ads.BellalinAdRequestStatus.AdapterAdRequestStatus.InvalidAdapterConfig
import ai.bellalin.ads.BellalinAdRequestStatus.AdapterAdRequestStatus.KEYNAMESTATUS
import ai.bellalin.sdk.adapters.AdapterAdConfiguration
import ai.bellalin.sdk.adapters.BellalinBannerAdapterListener
import ai.bellalin.sdk.adapters.BellalinBaseBannerAdapter

import android.app.Activity
import android.view.View

import com.unity3d.services.banners.BannerErrorInfo
import com.unity3d.services.banners.BannerView
import com.unity3d.services.banners.UnityBannerSize

class UnityBannerAdapter : BellalinBaseBannerAdapter() {
    private var mLoadListener: BannerView.IListener? = null
    private var mAdUnitId: String? = null
    private var mBannerView: BannerView? = null

    override fun getBannerView(): View? = mBannerView

    /**
     * Impressions are reported by Bellalin rather than from a Unity callback, so no listener here
     * calls onAdImpression.
     */
    override fun shouldHandleImpressionByBellalin(): Boolean = true

    override fun load(
        adapterConfig: AdapterAdConfiguration,
        listener: BellalinBannerAdapterListener
    ) {

        adapterListener = listener
        // getAdUnitId returns an empty string when the placement key is absent, and the validation
        // below turns that into a config failure.
        val adUnitId = UnityMediationUtils.getAdUnitId(adapterConfig)
        if (!isValidConfiguration(adUnitId, adapterConfig)) {
            return
        }
        mAdUnitId = adUnitId


        mLoadListener = object : BannerView.IListener {
            override fun onBannerLoaded(banner: BannerView?) {
                if (!this@UnityBannerAdapter.loadCallbackSent) {
                    loadCallbackSent = true
                    adapterListener?.onLoadSuccess()
                }
            }

            override fun onBannerClick(banner: BannerView?) {
                adapterListener?.onAdClicked()
            }

            override fun onBannerFailedToLoad(banner: BannerView?, errorInfo: BannerErrorInfo?) {
                if (!this@UnityBannerAdapter.loadCallbackSent) {
                    loadCallbackSent = true
                    adapterListener?.onLoadFailed(AdapterError(errorInfo?.errorMessage))
                }
            }

            override fun onBannerLeftApplication(banner: BannerView?) {
                adapterListener?.onAdUserLeftApplication()
            }
        }

        // The cast and the !! reads are sound here because isValidConfiguration has already
        // confirmed an Activity context and a non-null positive size; a 320 by 50 size, for
        // example, becomes UnityBannerSize(320, 50).
        mBannerView = BannerView(
            adapterConfig.mContext as Activity,
            adUnitId,
            UnityBannerSize(
                adapterConfig.mAdSize?.width!!,
                adapterConfig.mAdSize?.height!!
            )
        )
        // The listener is attached before load, so a result delivered during loading is not
        // missed.
        mBannerView!!.listener = mLoadListener
        mBannerView!!.load()
    }

    // Only the first load result (success or failure) is reported
    private var loadCallbackSent: Boolean = false

    private fun isValidConfiguration(
        adUnitId: String,
        adapterConfig: AdapterAdConfiguration
    ): Boolean {
        if (adUnitId.isEmpty()) {
            adapterListener?.onLoadFailed(
                InvalidAdapterConfig(
                    UnityMediationUtils.PLACEMENT_ID,
                    KEYNAMESTATUS.INVALID_KEY
                )
            )
            return false
        }

        // The null test short-circuits before the !! reads, so a missing size fails here instead
        // of throwing; a width or height of 0 also fails.
        if (adapterConfig.mAdSize == null || adapterConfig.mAdSize?.width!! <= 0 || adapterConfig.mAdSize?.height!! <= 0){
            adapterListener?.onLoadFailed(
                InvalidAdapterConfig(
                    UnityMediationUtils.BANNER_SIZE,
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
        // The view is destroyed while the adapter still holds it, and after this getBannerView
        // returns null.
        mBannerView?.destroy()
        mBannerView = null
        mLoadListener = null
    }
}
