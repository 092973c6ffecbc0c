/*
 * Loads a Unity banner for the Bellalin mediation layer and relays the banner's events to the
 * adapter listener. load stores the listener, reads the placement id and checks the id, the ad
 * size and that the context is an Activity. Any failed check reports onLoadFailed and stops. Once
 * the checks pass, load builds a BannerView sized from mAdSize, attaches an IListener that turns
 * load, click, failure and leave-application events into listener calls, and starts the load.
 * getBannerView hands out the view from the latest load, and invalidate destroys that view and
 * drops the listener.
 */
package ai.bellalin.mediation.adapters

import ai.bellalin.ads.BellalinAdRequestStatus.AdapterAdRequestStatus
import ai.bellalin.sdk.adapters.AdapterAdConfiguration
import ai.bellalin.sdk.adapters.BellalinBannerAdapterListener
import ai.bellalin.sdk.adapters.BellalinBaseBannerAdapter

import android.app.Activity
import android.view.View

import com.unity3d.services.banners.BannerErrorInfo
import com.unity3d.services.banners.BannerView
import com.unity3d.services.banners.UnityBannerSize

/**
 * Banner adapter that wraps a Unity BannerView and forwards its callbacks to the Bellalin adapter
 * listener.
 */
public class UnityBannerAdapter : BellalinBaseBannerAdapter() {

    /**
     * Set by load and cleared by invalidate; it is the same object assigned as the BannerView's
     * listener.
     */
    private var mLoadListener : BannerView.IListener? = null
    private var mAdUnitId: String? = null;
    private var mBannerView : BannerView? = null

    /**
     * Returns null until a load passes validation and creates a BannerView, and again after
     * invalidate.
     */
    override fun getBannerView(): View? {
        return mBannerView
    }

    override fun load(
        adapterConfig: AdapterAdConfiguration,
        listener: BellalinBannerAdapterListener
    ) {
        // Registered before validation so that a rejected configuration can still report
        // onLoadFailed through it.
        setAdapterListener(listener)

        val adUnitId = UnityMediationUtils.getAdUnitId(adapterConfig)
        if (!isValidConfiguration(adUnitId, adapterConfig)) {
            return
        }

        mAdUnitId = adUnitId

        mLoadListener = object : BannerView.IListener {
            // A successful load is reported as both a load success and an impression, in that
            // order.
            override fun onBannerLoaded(banner: BannerView?) {
                adapterListener?.onLoadSuccess()
                adapterListener?.onAdImpression()
            }

            override fun onBannerClick(banner: BannerView?) {
                adapterListener?.onAdClicked()
            }

            override fun onBannerFailedToLoad(
                banner: BannerView?,
                errorInfo: BannerErrorInfo?
            ) {
                adapterListener?.onLoadFailed(AdapterAdRequestStatus.AdapterError(errorInfo?.errorMessage))
            }

            override fun onBannerLeftApplication(banner: BannerView?) {
                adapterListener?.onAdUserLeftApplication()
            }

        }

        // load banner
        val context = adapterConfig.mContext as Activity
        // The !! cannot fail here because isValidConfiguration already rejected a null size, and
        // the Activity cast above relies on its context check; for example a 320 by 50 mAdSize
        // becomes UnityBannerSize(320, 50).
        val adSize = adapterConfig.mAdSize!!
        val bannerSize = UnityBannerSize(adSize.width, adSize.height)
        val bannerView = BannerView(context, adUnitId, bannerSize)
        mBannerView = bannerView
        bannerView.listener = mLoadListener
        bannerView.load()
    }

    /**
     * Checks run in the order placement id, size, context, and only the first failing check
     * reports onLoadFailed with its key name; for example a size of 320 by 0 passes the id check
     * and fails on BANNER_SIZE.
     */
    private fun isValidConfiguration(adUnitId: String, adapterConfig: AdapterAdConfiguration): Boolean {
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

        // Banner Size is valid
        if (adapterConfig.mAdSize == null || adapterConfig.mAdSize!!.width <= 0 || adapterConfig.mAdSize!!.height <=0) {
            adapterListener?.onLoadFailed(
                AdapterAdRequestStatus.InvalidAdapterConfig(
                    UnityMediationUtils.BANNER_SIZE,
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
        // The view is destroyed before the field is cleared, while the reference is still
        // available to call destroy on.
        mBannerView?.destroy()
        mBannerView = null
        mLoadListener = null
    }
}
