/*
 * Adapts AppLovin banners to the Bellalin banner contract. load validates the zone id, the
 * requested size and the Activity context, then stores a weak reference to the Activity and the
 * listener. createBanner then gets an initialized AppLovin SDK, maps the requested size to an
 * AppLovin size, builds the view and asks the ad service for an ad. Anonymous listeners held in
 * fields wrap the AppLovin callbacks and forward each event to adapterListener. The host reads the
 * view through getBannerView, and invalidate destroys it and clears every listener field.
 */
package ai.bellalin.mediation.adapters.applovin

import ai.bellalin.ads.AdSize
import ai.bellalin.ads.BellalinAdRequestStatus.AdapterAdRequestStatus.AdapterError
import ai.bellalin.ads.BellalinAdRequestStatus.AdapterAdRequestStatus.InvalidAdapterConfig
import ai.bellalin.ads.BellalinAdRequestStatus.AdapterAdRequestStatus.KEYNAMESTATUS
import ai.bellalin.ads.BellalinAdRequestStatus.SdkNotInitialized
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
import com.applovin.sdk.AppLovinAdSize.BANNER
import com.applovin.sdk.AppLovinAdSize.LEADER
import com.applovin.sdk.AppLovinAdSize.MREC
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkSettings
import java.lang.ref.WeakReference

/**
 * Banner adapter that loads one AppLovin banner into an AppLovinAdView, relaying load, click,
 * impression and fullscreen events to the Bellalin listener.
 */
class ApplovinBannerAdapter : BellalinBaseBannerAdapter() {
    companion object {
        private val TAG: String = ApplovinBannerAdapter::class.java.simpleName
    }
    /**
     * Created in createBanner and rendered into when an ad arrives. It is null before load and
     * after invalidate, so every callback reaches it through a safe call.
     */
    private var appLovinBannerView: AppLovinAdView? = null
    private var appLovinAdLoadListener: AppLovinAdLoadListener? = null
    private var appLovinAdClickListener: AppLovinAdClickListener? = null
    private var appLovinAdDisplayListener: AppLovinAdDisplayListener? = null
    private var appLovinAdViewEventListener: AppLovinAdViewEventListener? = null
    private var context: WeakReference<Activity>? = null

    override fun load(adapterConfig: AdapterAdConfiguration, listener: BellalinBannerAdapterListener) {
        val zoneId = AppLovinUtils.getZoneId(adapterConfig)
        if (!validateConfigs(zoneId, adapterConfig, listener)) return
        // This must run before createBanner, because getSDKInstance and the AppLovinAdView
        // constructor dereference context with !!. The cast cannot fail here because
        // validateConfigs has already rejected any context that is not an Activity.
        this.context = WeakReference(adapterConfig.mContext as Activity)
        adapterListener = listener
        createBanner(adapterConfig, zoneId)
    }

    /**
     * Checks run in order: zone id, then size, then Activity context. Only the first failure is
     * reported through onLoadFailed before returning false, so one call produces at most one
     * error.
     */
    private fun validateConfigs(zoneId: String, adConfig: AdapterAdConfiguration, bannerListener: BellalinBannerAdapterListener): Boolean {
        if (zoneId.isEmpty()) {
            bannerListener.onLoadFailed(
                InvalidAdapterConfig(
                    "ZONE_ID",
                    KEYNAMESTATUS.INVALID_KEY
                )
            )
            return false
        }
        // A width or height of zero or less, such as 0x50, is rejected here. A positive size that
        // is too small for every AppLovin size is caught later by convertToAppLovinAdSize.
        if (adConfig.mAdSize == null || adConfig.mAdSize?.width!! <= 0 || adConfig.mAdSize?.height!! <= 0) {
            bannerListener.onLoadFailed(
                InvalidAdapterConfig(
                    "Banner Size",
                    KEYNAMESTATUS.INVALID_KEY
                )
            )
            return false
        }

        if (adConfig.mContext !is Activity) {
            bannerListener.onLoadFailed(
                InvalidAdapterConfig(
                    "Activity context",
                    KEYNAMESTATUS.INVALID_KEY
                )
            )
            return false
        }
        return true
    }

    private fun createBanner(adConfig: AdapterSdkConfiguration, zoneId: String) {
        val appLovinSdk = getSDKInstance(adConfig)
        // Banner loading never initializes the SDK itself. A missing key yields a null instance,
        // which is reported the same way as an uninitialized one: as SdkNotInitialized.
        if (appLovinSdk == null || !appLovinSdk.isInitialized) {
            adapterListener?.onLoadFailed(AdapterError(SdkNotInitialized.message))
            return
        }
        val appLovinAdSize = convertToAppLovinAdSize(adConfig.mAdSize!!)
        if (appLovinAdSize == null) {
            adapterListener?.onLoadFailed(
                InvalidAdapterConfig(
                    "Banner Size",
                    KEYNAMESTATUS.INVALID_KEY
                )
            )
            return
        }
        setAdLoadListener()
        appLovinBannerView = AppLovinAdView(appLovinSdk, appLovinAdSize, context!!.get())
        // The load listener only fills a field, so it can be created before the view. These three
        // setters attach to appLovinBannerView through safe calls, so they must come after the
        // view exists or they would attach nothing.
        setAdClickListener()
        setAdDisplayListener()
        setAdViewEventListener()

        // Loads by zone when one is given, otherwise by the mapped size alone.
        if (zoneId.isNotEmpty()) {
            appLovinSdk.adService.loadNextAdForZoneId(
                zoneId,
                appLovinAdLoadListener
            )
        } else {
            appLovinSdk.adService.loadNextAd(
                appLovinAdSize,
                appLovinAdLoadListener
            )
        }
    }

    // Picks the largest AppLovin size that fits into the requested size
    internal fun convertToAppLovinAdSize(adSize: AdSize): AppLovinAdSize? {
        // The checks run from MREC down to BANNER, and the first size that fits in both dimensions
        // wins. A 320x250 request gives MREC (300x250). A 728x90 request fails MREC on height and
        // gives LEADER. A 320x50 request gives BANNER, and 300x40 fits nothing and returns null.
        val width = adSize.width
        val height = adSize.height
        return if (width >= MREC.width && height >= MREC.height) {
            MREC
        } else if (width >= LEADER.width && height >= LEADER.height) {
            LEADER
        } else if (width >= BANNER.width && height >= BANNER.height) {
            BANNER
        } else null
    }

    private fun setAdLoadListener() {
        appLovinAdLoadListener = object : AppLovinAdLoadListener {
            override fun adReceived(ad: AppLovinAd?) {
                // The ad is rendered before success is reported, so the view returned by
                // getBannerView already holds the ad when the listener reacts.
                appLovinBannerView?.renderAd(ad)
                adapterListener?.onLoadSuccess()
            }

            override fun failedToReceiveAd(errorCode: Int) {
                // AppLovinUtils turns the numeric AppLovin code into text, which is passed on as
                // an AdapterError.
                val message = AppLovinUtils.getErrorMessageFromErrorCodes(errorCode)
                adapterListener?.onLoadFailed(AdapterError(message))
            }
        }
    }

    private fun setAdClickListener() {
        appLovinAdClickListener = AppLovinAdClickListener { adapterListener?.onAdClicked() }
        appLovinBannerView?.setAdClickListener(appLovinAdClickListener)
    }

    private fun setAdDisplayListener() {
        appLovinAdDisplayListener = object : AppLovinAdDisplayListener {
            override fun adDisplayed(ad: AppLovinAd?) {
                adapterListener?.onAdImpression()
            }

            // Hiding is ignored; only the display callback counts as an impression.
            override fun adHidden(ad: AppLovinAd?) {}
        }
        appLovinBannerView?.setAdDisplayListener(appLovinAdDisplayListener)
    }

    private fun setAdViewEventListener() {
        // Fullscreen open and close map to expanded and collapsed, and leaving the app maps to
        // onAdUserLeftApplication. Display failures are not forwarded.
        appLovinAdViewEventListener = object : AppLovinAdViewEventListener {
            override fun adOpenedFullscreen(ad: AppLovinAd?, adView: AppLovinAdView?) {
                adapterListener?.onAdExpanded()
            }

            override fun adClosedFullscreen(ad: AppLovinAd?, adView: AppLovinAdView?) {
                adapterListener?.onAdCollapsed()
            }

            override fun adLeftApplication(ad: AppLovinAd?, adView: AppLovinAdView?) {
                adapterListener?.onAdUserLeftApplication()
            }

            override fun adFailedToDisplay(
                ad: AppLovinAd?,
                adView: AppLovinAdView?,
                code: AppLovinAdViewDisplayErrorCode?
            ) {}
        }
        appLovinBannerView?.setAdViewEventListener(appLovinAdViewEventListener)
    }

    /**
     * When the manifest holds the key, the context-only getInstance is used. Otherwise the method
     * falls back to AppLovinUtils.sdkKey and returns null if that key is null or empty.
     */
    private fun getSDKInstance(adConfig: AdapterSdkConfiguration): AppLovinSdk? {
        return if (!AppLovinUtils.isSDKKeyPresentInManifest(adConfig)) {
            val sdkKey = AppLovinUtils.sdkKey
            if (sdkKey.isNullOrEmpty()) {
                null
            } else {
                AppLovinSdk.getInstance(sdkKey, AppLovinSdkSettings(context!!.get()), context!!.get())
            }
        } else {
            AppLovinSdk.getInstance(context!!.get())
        }
    }

    /**
     * Null until createBanner runs, and null again after invalidate.
     */
    override fun getBannerView(): View? {
        return appLovinBannerView
    }

    /**
     * Returns false because impressions are reported from the AppLovin adDisplayed callback
     * instead.
     */
    override fun shouldHandleImpressionByBellalin(): Boolean {
        return false
    }

    /**
     * Destroys the view and drops every listener so late callbacks cannot reach the Bellalin listener
     * or hold the view.
     */
    override fun invalidate() {
        super.invalidate()
        // The view is destroyed while it is still reachable, before its reference and the listener
        // fields are cleared.
        appLovinBannerView?.destroy()
        appLovinBannerView = null
        appLovinAdLoadListener = null
        appLovinAdClickListener = null
        appLovinAdDisplayListener = null
        appLovinAdViewEventListener = null
    }
}
