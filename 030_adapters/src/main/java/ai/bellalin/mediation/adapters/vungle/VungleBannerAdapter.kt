/*
 * Wraps Vungle banner ads behind the Bellalin banner adapter contract. `load` stores the placement
 * id and markup, validates them together with the requested size, and then `createAndLoadBanner`
 * maps that size to a Vungle size and starts `Banners.loadBanner`. The load callback reports
 * success or failure to `adapterListener`. No view exists after loading: `getBannerView` builds
 * one lazily from the stored values once Vungle says it can play, then caches it. The play
 * callback forwards clicks, leaving the app and viewed events, and `invalidate` tears the state
 * down.
 */
package ai.bellalin.mediation.adapters.vungle

import ai.bellalin.ads.AdSize
import ai.bellalin.ads.BellalinAdRequestStatus.AdapterAdRequestStatus
import ai.bellalin.ads.BellalinAdRequestStatus.AdapterAdRequestStatus.KEYNAMESTATUS
import ai.bellalin.common.utils.Logger
import ai.bellalin.sdk.adapters.AdapterAdConfiguration
import ai.bellalin.sdk.adapters.BellalinBannerAdapterListener
import ai.bellalin.sdk.adapters.BellalinBaseBannerAdapter

import android.view.View

import com.vungle.warren.AdConfig
import com.vungle.warren.BannerAdConfig
import com.vungle.warren.Banners
import com.vungle.warren.LoadAdCallback
import com.vungle.warren.PlayAdCallback
import com.vungle.warren.VungleBanner
import com.vungle.warren.error.VungleException

internal class VungleBannerAdapter(): BellalinBaseBannerAdapter() {

    private val tag = VungleBannerAdapter::class.java.simpleName

    /**
     * Cached banner view, set by the first successful `getBannerView` call and destroyed in
     * `invalidate`.
     */
    private var vungleBanner: VungleBanner? = null
    private var mLoadListener: LoadAdCallback? = null
    private var mPlayAdListener: PlayAdCallback? = null
    /**
     * Holds the chosen Vungle size; the same object is passed to `loadBanner` and later to
     * `getBanner`, so the view is built for the size that was loaded.
     */
    private var mBannerAdConfig: BannerAdConfig? = null
    private var placementId: String? = null
    /**
     * Only assigned when `mAdMarkup` is a String; otherwise it is left untouched and validation
     * can fail with `InvalidAdMarkup`.
     */
    private var adMarkup: String? = null

    /**
     * Returns the cached banner if there is one. Otherwise it needs the placement id, markup and
     * config stored by a load; if any of them is null it logs and returns null without building a
     * view.
     */
    override fun getBannerView(): View? {
        return if (vungleBanner == null) {
            val placementId = placementId ?: let {
                Logger.log(1, tag,"The Banner ad has not been loaded properly")
                return null
            }
            val adMarkup = adMarkup ?: let {
                Logger.log(1, tag,"The Banner ad has not been loaded properly")
                return null
            }
            val bannerAdConfig = mBannerAdConfig ?: let {
                Logger.log(1, tag,"The Banner ad has not been loaded properly")
               return null
            }
             // Checks readiness with the same size that was used for loading; if no ad is ready,
             // nothing is cached, so a later call checks again.
             if (Banners.canPlayAd(placementId, adMarkup, bannerAdConfig.getAdSize())) {
                vungleBanner =
                    Banners.getBanner(placementId, adMarkup, bannerAdConfig, mPlayAdListener)
                 vungleBanner
            } else {
                Logger.log(1, tag,"The Banner ad cannot be played")
                null
            }
        } else {
            vungleBanner
        }
    }

    /**
     * Impressions are reported from onAdViewed in the play callback, not counted by the Bellalin
     * side.
     */
    override fun shouldHandleImpressionByBellalin(): Boolean {
        return false
    }

    override fun load(
        adapterConfig: AdapterAdConfiguration,
        listener: BellalinBannerAdapterListener
    ) {
        // The listener is stored before validation so that `isValidConfiguration` can report a
        // failure through it.
        adapterListener = listener
        placementId = VungleUtils.getPlacementId(adapterConfig)
        if (adapterConfig.mAdMarkup is String) {
            adMarkup = VungleUtils.getAdMarkup(adapterConfig)
        }
        // `isValidConfiguration` has already called `onLoadFailed` when it returns false.
        if (!isValidConfiguration(adapterConfig)) {
            //Listener handled
            return
        }
        createAndLoadBanner(adapterConfig)

    }

    private fun createAndLoadBanner(adapterConfig: AdapterAdConfiguration) {
        // The callbacks and config are created fresh on each load, replacing any earlier ones.
        mLoadListener = getLoadAdCallback()
        mPlayAdListener = getPlayAdCallback()
        mBannerAdConfig = BannerAdConfig()
        // The `!!` operators here cannot throw: validation has already rejected a null size,
        // placement id and markup.
        convertToVungleAdSize(adapterConfig.mAdSize!!)?.let {
            mBannerAdConfig!!.adSize = it
            Banners.loadBanner(
                placementId!!,
                adMarkup!!,
                mBannerAdConfig!!,
                mLoadListener
            )
        } ?: run {
            adapterListener?.onLoadFailed(
                AdapterAdRequestStatus.InvalidAdapterConfig(
                    key = "Banner Size",
                    status = KEYNAMESTATUS.INVALID_KEY
                )
            )
        }
    }

    private fun getLoadAdCallback(): LoadAdCallback {
        return object : LoadAdCallback {
            override fun onAdLoad(placementReferenceId: String?) {
                adapterListener?.onLoadSuccess()
            }

            override fun onError(
                placementReferenceId: String?,
                exception: VungleException?
            ) {
                // The exception, or its message, may be null, in which case the error carries
                // null.
                adapterListener?.onLoadFailed(
                    AdapterAdRequestStatus.AdapterError(
                        error = exception?.message
                    )
                )
            }
        }
    }

    private fun getPlayAdCallback(): PlayAdCallback {
        return object : PlayAdCallback {
            /**
             * Start, end, creative id and reward events are ignored by this adapter.
             */
            override fun onAdEnd(placementReferenceId: String?) {}
            override fun creativeId(creativeId: String?) {}
            override fun onAdStart(placementReferenceId: String?) {}
            override fun onAdEnd(
                placementReferenceId: String?,
                wasSuccessfulView: Boolean,
                wasCallToActionClicked: Boolean
            ) {
            }

            override fun onAdClick(placementReferenceId: String?) {
                adapterListener?.onAdClicked()
            }

            override fun onAdRewarded(placementReferenceId: String?) {}
            override fun onAdLeftApplication(placementReferenceId: String?) {
                adapterListener?.onAdUserLeftApplication()
            }

            /**
             * Play-time errors are not forwarded to the listener.
             */
            override fun onError(
                placementReferenceId: String?,
                exception: VungleException?
            ) {
            }

            override fun onAdViewed(placementReferenceId: String?) {
                adapterListener?.onAdImpression()
            }
        }
    }

    /**
     * Checks run in order: placement id, then markup, then size. Only the first failure is
     * reported, with exactly one `onLoadFailed` call. For example, an empty placement id yields
     * "REFERENCE_ID" even if the size is also bad.
     */
    private fun isValidConfiguration(adapterConfig: AdapterAdConfiguration): Boolean {
        if (placementId.isNullOrEmpty()) {
            adapterListener?.onLoadFailed(
                AdapterAdRequestStatus.InvalidAdapterConfig(
                    key = "REFERENCE_ID",
                    status = KEYNAMESTATUS.INVALID_KEY
                )
            )
            return false
        }
        if (adMarkup.isNullOrEmpty()) {
            adapterListener?.onLoadFailed(AdapterAdRequestStatus.InvalidAdMarkup())
            return false
        }
        // Both dimensions must be positive. A size that is positive but too small passes here and
        // is caught by `convertToVungleAdSize` instead.
        if (adapterConfig.mAdSize == null || adapterConfig.mAdSize!!.width <= 0 || adapterConfig.mAdSize!!.height <= 0) {
            adapterListener?.onLoadFailed(
                AdapterAdRequestStatus.InvalidAdapterConfig(
                    key = "Banner Size", status = KEYNAMESTATUS.INVALID_KEY
                )
            )
            return false
        }
        return true
    }

    // Picks the largest Vungle banner size that fits within the requested size
    private fun convertToVungleAdSize(adSize: AdSize): AdConfig.AdSize? {
        // The first matching branch wins, and the candidates are checked from largest to smallest.
        // For example, a request that meets BANNER's width and height but not those of VUNGLE_MREC
        // or BANNER_LEADERBOARD returns BANNER.
        return when {
            adSize.width >= AdConfig.AdSize.BANNER_LEADERBOARD.width && adSize.height >= AdConfig.AdSize.BANNER_LEADERBOARD.height -> AdConfig.AdSize.BANNER_LEADERBOARD
            adSize.width >= AdConfig.AdSize.VUNGLE_MREC.width && adSize.height >= AdConfig.AdSize.VUNGLE_MREC.height -> AdConfig.AdSize.VUNGLE_MREC
            adSize.width >= AdConfig.AdSize.BANNER.width && adSize.height >= AdConfig.AdSize.BANNER.height -> AdConfig.AdSize.BANNER
            adSize.width >= AdConfig.AdSize.BANNER_SHORT.width && adSize.height >= AdConfig.AdSize.BANNER_SHORT.height -> AdConfig.AdSize.BANNER_SHORT
            else -> null
        }
    }

    /**
     * Destroys the cached banner and clears the callbacks and config so a later getBannerView
     * returns null instead of building one.
     */
    override fun invalidate() {
        // The base class is invalidated before the banner and stored state are released.
        super.invalidate()
        // Frees the Vungle view; this does nothing if no banner was ever built.
        vungleBanner?.destroyAd()
        vungleBanner = null
        mLoadListener = null
        mPlayAdListener = null
        mBannerAdConfig = null
        placementId = null
    }
}
