/*
 * Loads an AppLovin banner and exposes it through the Bellalin banner adapter contract. load
 * checks the zone id, size and Activity context, then keeps a weak Activity reference and the
 * listener. createBanner then resolves an AppLovin SDK instance, maps the requested size to an
 * AppLovin format, builds the view, attaches listeners and requests an ad for the zone. AppLovin
 * callbacks are relayed to the Bellalin listener as load, click, impression, expand, collapse and
 * leave-app events. invalidate destroys the view and drops every listener.
 */
package ai.bellalin.mediation.adapters.applovin

import ai.bellalin.ads.AdSize
import ai.bellalin.ads.BellalinAdRequestStatus
import ai.bellalin.sdk.adapters.AdapterAdConfiguration
import ai.bellalin.sdk.adapters.AdapterSdkConfiguration
import ai.bellalin.sdk.adapters.BellalinBannerAdapterListener
import ai.bellalin.sdk.adapters.BellalinBaseBannerAdapter
import android.app.Activity
import android.view.View
import com.applovin.adview.AppLovinAdView
import com.applovin.adview.AppLovinAdViewDisplayErrorCode
import com.applovin.adview.AppLovinAdViewEventListener
import com.applovin.sdk.AppLovinAd
import com.applovin.sdk.AppLovinAdClickListener
import com.applovin.sdk.AppLovinAdDisplayListener
import com.applovin.sdk.AppLovinAdLoadListener
import com.applovin.sdk.AppLovinAdSize
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkSettings
import java.lang.ref.WeakReference

class ApplovinBannerAdapter: BellalinBaseBannerAdapter() {

    companion object {
        private val TAG = ApplovinBannerAdapter::class.java.simpleName
    }

    // Applovin Banner View
    private var appLovinBannerView: AppLovinAdView? = null

    /**
     * Listener fields keep the created callbacks for the lifetime of the view; invalidate clears
     * them.
     */
    private var appLovinAdLoadListener: AppLovinAdLoadListener? = null
    private var appLovinAdClickListener: AppLovinAdClickListener? = null
    private var appLovinAdDisplayListener: AppLovinAdDisplayListener? = null
    private var appLovinAdViewEventListener: AppLovinAdViewEventListener? = null

    /**
     * Held weakly so the adapter does not keep the Activity alive. If it has been collected, get()
     * yields null for the SDK and view calls.
     */
    private var context: WeakReference<Activity>? = null

    override fun load(adapterConfig: AdapterAdConfiguration, listener: BellalinBannerAdapterListener) {
        val zoneId = AppLovinUtils.getZoneId(adapterConfig)
        if (!validateConfigs(zoneId, adapterConfig, listener)) return
        // Must be stored before createBanner, because getSDKInstance and the AppLovinAdView
        // constructor both read this reference. The cast relies on the Activity check in
        // validateConfigs.
        this.context = WeakReference(adapterConfig.mContext as Activity)
        this.adapterListener = listener
        createBanner(adapterConfig, zoneId)
    }

    private fun validateConfigs(zoneId: String, adapterConfig: AdapterAdConfiguration, listener: BellalinBannerAdapterListener): Boolean {
        if (zoneId.isEmpty()) {
            listener.onLoadFailed(
                BellalinAdRequestStatus.AdapterAdRequestStatus.InvalidAdapterConfig(
                    AppLovinUtils.ZONE_ID, BellalinAdRequestStatus.AdapterAdRequestStatus.KEYNAMESTATUS.INVALID_KEY
                )
            )
            return false
        }
        // A missing size counts as 0 through the elvis operator, so a null size or any dimension
        // of 0 or less fails here.
        if (adapterConfig.mAdSize?.width ?: 0 <= 0 || adapterConfig.mAdSize?.height ?: 0 <= 0) {
            listener.onLoadFailed(
                BellalinAdRequestStatus.AdapterAdRequestStatus.InvalidAdapterConfig(
                    AppLovinUtils.BANNER_SIZE, BellalinAdRequestStatus.AdapterAdRequestStatus.KEYNAMESTATUS.INVALID_KEY
                )
            )
            return false
        }
        if (adapterConfig.mContext !is Activity) {
            listener.onLoadFailed(
                BellalinAdRequestStatus.AdapterAdRequestStatus.InvalidAdapterConfig(
                AppLovinUtils.ACTIVITY_CONTEXT, BellalinAdRequestStatus.AdapterAdRequestStatus.KEYNAMESTATUS.INVALID_KEY
            )
            )
            return false
        }
        return true
    }

    private fun createBanner(adapterConfig: AdapterAdConfiguration, zoneId: String) {
        val sdk = getSDKInstance(adapterConfig)
        // A null instance comes from getSDKInstance when neither the manifest nor the cached
        // config holds a key. adapterListener is already set by load at this point.
        if (sdk == null || !sdk.isInitialized) {
            adapterListener?.onLoadFailed(BellalinAdRequestStatus.AdapterAdRequestStatus.AdapterError(BellalinAdRequestStatus.SdkNotInitialized.message))
            return
        }

        // Sizes below 320x50, such as 300x250, map to null, so load fails with a BANNER_SIZE
        // config error.
        adapterConfig.mAdSize?.let { adSize ->
            convertToAppLovinAdSize(adSize)?.let { adFormat ->
                setAdLoadListener()
                // The load listener exists before the view because it is passed to the ad service,
                // not to the view.
                appLovinBannerView = AppLovinAdView(sdk, adFormat, context?.get())
                // These setters attach to appLovinBannerView through a safe call, so they must run
                // after the view is built or no listener gets registered.
                setAdClickListener()
                setAdDisplayListener()
                setAdViewEventListener()
                if (zoneId.isNotEmpty()) {
                    sdk.adService.loadNextAdForZoneId(zoneId, appLovinAdLoadListener)
                } else {
                    sdk.adService.loadNextAd(adFormat, appLovinAdLoadListener)
                }
            } ?: adapterListener?.onLoadFailed(
                BellalinAdRequestStatus.AdapterAdRequestStatus.InvalidAdapterConfig(
                    AppLovinUtils.BANNER_SIZE, BellalinAdRequestStatus.AdapterAdRequestStatus.KEYNAMESTATUS.INVALID_KEY
                )
            )
        }
    }

    /**
     * Checks the larger format first. For example, 728x90 gives LEADER, 468x60 fails the leader
     * check and gives BANNER, and 300x250 fails both on width and gives null.
     */
    private fun convertToAppLovinAdSize(adSize: AdSize): AppLovinAdSize? {
        var adFormat: AppLovinAdSize? = null
        if (adSize.width >= AppLovinUtils.LEADER_WIDTH && adSize.height >= AppLovinUtils.LEADER_HEIGHT) {
          adFormat = AppLovinAdSize.LEADER
        } else if (adSize.width >= AppLovinUtils.BANNER_WIDTH && adSize.height >= AppLovinUtils.BANNER_HEIGHT) {
            adFormat = AppLovinAdSize.BANNER
        }
        return adFormat
    }

    private fun setAdLoadListener() {
        appLovinAdLoadListener = object : AppLovinAdLoadListener {
            override fun adReceived(ad: AppLovinAd?) {
                // Renders into the view before reporting success, so the view returned by
                // getBannerView already holds the ad.
                appLovinBannerView?.renderAd(ad)
                adapterListener?.onLoadSuccess()
            }

            override fun failedToReceiveAd(errorCode: Int) {
                // Unknown codes produce a null message inside AdapterError.
                val errorMessage = AppLovinUtils.getErrorMessageFromErrorCodes(errorCode)
                adapterListener?.onLoadFailed(
                    BellalinAdRequestStatus.AdapterAdRequestStatus.AdapterError(errorMessage)
                )
            }
        }
    }

    private fun setAdClickListener() {
        // Each click on the view is forwarded once as onAdClicked.
        appLovinAdClickListener = AppLovinAdClickListener {
            adapterListener?.onAdClicked()
        }
        appLovinBannerView?.setAdClickListener(appLovinAdClickListener)
    }

    private fun setAdDisplayListener() {
        appLovinAdDisplayListener = object : AppLovinAdDisplayListener {
            // Impressions come from this callback, which is why shouldHandleImpressionByBellalin
            // returns false.
            override fun adDisplayed(ad: AppLovinAd?) {
                adapterListener?.onAdImpression()
            }

            override fun adHidden(ad: AppLovinAd?) {
                // no op
            }
        }
        appLovinBannerView?.setAdDisplayListener(appLovinAdDisplayListener)
    }

    private fun setAdViewEventListener() {
        appLovinAdViewEventListener = object : AppLovinAdViewEventListener {
            // Fullscreen open and close map to expand and collapse on the Bellalin listener.
            override fun adOpenedFullscreen(ad: AppLovinAd?, adView: AppLovinAdView?) {
                adapterListener?.onAdExpanded()
            }

            override fun adClosedFullscreen(ad: AppLovinAd?, adView: AppLovinAdView?) {
                adapterListener?.onAdCollapsed()
            }

            override fun adLeftApplication(ad: AppLovinAd?, adView: AppLovinAdView?) {
                adapterListener?.onAdUserLeftApplication()
            }

            override fun adFailedToDisplay(ad: AppLovinAd?, adView: AppLovinAdView?, code: AppLovinAdViewDisplayErrorCode?) {
                // No op
            }
        }
        appLovinBannerView?.setAdViewEventListener(appLovinAdViewEventListener)
    }

    /**
     * Uses the manifest-configured shared instance when the manifest carries a key. Otherwise it
     * builds an instance from the key cached by AppLovinUtils.getSDKKeyFromConfig. With no key
     * either way it returns null.
     */
    private fun getSDKInstance(adapterConfig: AdapterSdkConfiguration): AppLovinSdk? {
        return if (!AppLovinUtils.isSDKKeyPresentInManifest(adapterConfig)) {
            val sdkKey = AppLovinUtils.sdkKey
            if (!sdkKey.isNullOrEmpty()) {
                AppLovinSdk.getInstance(
                    sdkKey,
                    AppLovinSdkSettings(context?.get()),
                    context?.get()
                )
            } else {
                null
            }
        } else {
            AppLovinSdk.getInstance(context?.get())
        }
    }

    /**
     * Null until createBanner builds the view, and null again after invalidate.
     */
    override fun getBannerView(): View? {
        return appLovinBannerView
    }

    /**
     * Impressions are reported from adDisplayed instead of being counted by Bellalin.
     */
    override fun shouldHandleImpressionByBellalin(): Boolean {
        return false
    }

    /**
     * Calls the base cleanup first, then destroys the AppLovin view and clears every reference.
     * Afterwards getBannerView returns null and a later load builds fresh listeners.
     */
    override fun invalidate() {
        super.invalidate()
        appLovinBannerView?.destroy()
        appLovinBannerView = null
        appLovinAdLoadListener = null
        appLovinAdClickListener = null
        appLovinAdDisplayListener = null
        appLovinAdViewEventListener = null
    }
}
