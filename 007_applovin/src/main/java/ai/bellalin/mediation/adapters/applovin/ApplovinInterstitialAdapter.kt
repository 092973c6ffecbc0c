/*
 * Loads an AppLovin interstitial for the Bellalin mediation layer and passes its lifecycle to a
 * BellalinInterstitialAdapterListener. load checks the zone id and the Activity context, gets an
 * AppLovinSdk instance, asks it for the next ad for the zone, and builds a display dialog with
 * click and display listeners attached. The ad that arrives is cached in applovinInterstitial.
 * isReady needs both that ad and the dialog, and show renders the cached ad in the dialog. The
 * inherited adapterListener receives every callback, and invalidate drops the context, the cached
 * ad and the listeners.
 */
package ai.bellalin.mediation.adapters.applovin

import ai.bellalin.ads.BellalinAdRequestStatus.AdapterAdRequestStatus
import ai.bellalin.ads.BellalinAdRequestStatus.SdkNotInitialized
import ai.bellalin.sdk.adapters.AdapterAdConfiguration
import ai.bellalin.sdk.adapters.AdapterSdkConfiguration
import ai.bellalin.sdk.adapters.BellalinBaseInterstitialAdapter
import ai.bellalin.sdk.adapters.BellalinInterstitialAdapterListener

import android.app.Activity
import android.content.Context

import com.applovin.adview.AppLovinInterstitialAd
import com.applovin.adview.AppLovinInterstitialAdDialog
import com.applovin.sdk.AppLovinAd
import com.applovin.sdk.AppLovinAdClickListener
import com.applovin.sdk.AppLovinAdDisplayListener
import com.applovin.sdk.AppLovinAdLoadListener
import com.applovin.sdk.AppLovinAdSize
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkSettings

import java.lang.ref.WeakReference

class ApplovinInterstitialAdapter : BellalinBaseInterstitialAdapter() {
    private var appLovinSDK: AppLovinSdk? = null
    private var appLovinAdClickListener: AppLovinAdClickListener? = null
    private var appLovinAdDisplayListener: AppLovinAdDisplayListener? = null
    private var appLovinInterstitialAdDialog: AppLovinInterstitialAdDialog? = null
    private var appLovinAdLoadListener: AppLovinAdLoadListener? = null
    private var applovinInterstitial: AppLovinAd? = null
    /**
     * Held weakly so the adapter does not keep the Activity reachable; createInterstitialDialog
     * reads it with !!, so load must set it first.
     */
    private var context: WeakReference<Context>? = null

    companion object {
        private val TAG = ApplovinInterstitialAdapter::class.java.simpleName
    }

    override fun load(
        adapterConfig: AdapterAdConfiguration,
        listener: BellalinInterstitialAdapterListener
    ) {
        val zoneId = AppLovinUtils.getZoneId(adapterConfig)
        // validateConfigs reports its own failure to the listener, so load just returns without
        // touching any state.
        if (!validateConfigs(zoneId, adapterConfig, listener)) {
            return
        }
        context = WeakReference(adapterConfig.mContext)
        // Set before any AppLovin call so that the load, click and display callbacks can reach it.
        adapterListener = listener
        appLovinSDK = getSDKInstance(adapterConfig)
        // A null SDK (no usable key) and an uninitialized SDK both go to the else branch, because
        // the safe call gives null, which is not true.
        if (appLovinSDK?.isInitialized == true) {
            // The load request starts before the dialog exists; isReady only turns true once the
            // ad has arrived and the dialog has been built.
            createInterstitial(adapterConfig, zoneId)
            createInterstitialDialog()
        } else {
            adapterListener?.onLoadFailed(AdapterAdRequestStatus.AdapterError(SdkNotInitialized.message))
        }
    }

    private fun createInterstitialDialog() {
        // The dialog is bound to the Activity captured in load, which validateConfigs has already
        // checked.
        appLovinInterstitialAdDialog =
            AppLovinInterstitialAd.create(appLovinSDK, context!!.get())
        appLovinAdClickListener = createAdClickListener()
        appLovinInterstitialAdDialog!!.setAdClickListener(appLovinAdClickListener)
        appLovinAdDisplayListener = createAdDisplayListener()
        appLovinInterstitialAdDialog!!.setAdDisplayListener(appLovinAdDisplayListener)
    }

    private fun validateConfigs(
        zoneId: String,
        adapterConfig: AdapterAdConfiguration,
        listener: BellalinInterstitialAdapterListener
    ): Boolean {
        // An empty zone id stops the load here, before any SDK lookup or network request.
        if (zoneId.isEmpty()) {
            listener.onLoadFailed(
                AdapterAdRequestStatus.InvalidAdapterConfig(
                    "ZONE_ID",
                    AdapterAdRequestStatus.KEYNAMESTATUS.INVALID_KEY,
                )
            )
            return false
        }
        // The dialog needs an Activity, so an Application context fails here and reports the
        // "Activity context" key.
        if (adapterConfig.mContext !is Activity) {
            listener.onLoadFailed(
                AdapterAdRequestStatus.InvalidAdapterConfig(
                    "Activity context",
                    AdapterAdRequestStatus.KEYNAMESTATUS.INVALID_KEY,
                )
            )
            return false
        }
        return true
    }

    private fun createInterstitial(adapterConfig: AdapterSdkConfiguration, zoneId: String) {
        // The listener must exist before either request below, because both pass
        // appLovinAdLoadListener.
        setAdLoadListener()
        if (zoneId.isNotEmpty()) {
            appLovinSDK!!.adService.loadNextAdForZoneId(zoneId, appLovinAdLoadListener)
        } else {
            appLovinSDK!!.adService.loadNextAd(AppLovinAdSize.INTERSTITIAL, appLovinAdLoadListener)
        }
    }

    private fun setAdLoadListener() {
        appLovinAdLoadListener = object : AppLovinAdLoadListener {
            override fun adReceived(ad: AppLovinAd?) {
                // Caching the ad, together with the dialog, makes isReady true and gives show
                // something to render.
                applovinInterstitial = ad
                adapterListener?.onLoadSuccess()
            }

            override fun failedToReceiveAd(errorCode: Int) {
                // Clearing the cache keeps isReady false after a failed reload, so a stale ad is
                // not shown.
                applovinInterstitial = null
                val errorMessage = AppLovinUtils.getErrorMessageFromErrorCodes(errorCode)
                adapterListener?.onLoadFailed(AdapterAdRequestStatus.AdapterError(errorMessage))
            }
        }
    }

    /**
     * If AppLovinUtils finds the key in the manifest, the context-only getInstance is used.
     * Otherwise the key from AppLovinUtils.sdkKey is used with fresh settings. A null or empty key
     * returns null, which load reports as SdkNotInitialized.
     */
    private fun getSDKInstance(adapterConfig: AdapterSdkConfiguration): AppLovinSdk? {
        return if (!AppLovinUtils.isSDKKeyPresentInManifest(adapterConfig)) {
            val sdkKey = AppLovinUtils.sdkKey
            if (!sdkKey.isNullOrEmpty()) {
                val appLovinSdkSettings = AppLovinSdkSettings(adapterConfig.mContext)
                AppLovinSdk.getInstance(sdkKey, appLovinSdkSettings, adapterConfig.mContext)
            } else {
                null
            }
        } else {
            AppLovinSdk.getInstance(adapterConfig.mContext)
        }
    }

    override fun isReady(): Boolean {
        return applovinInterstitial != null && appLovinInterstitialAdDialog != null
    }

    override fun show() {
        // If the dialog was never created, nothing happens and no callback fires.
        appLovinInterstitialAdDialog?.showAndRender(applovinInterstitial)
    }

    private fun createAdClickListener(): AppLovinAdClickListener {
        return AppLovinAdClickListener { adapterListener?.onAdClicked() }
    }

    private fun createAdDisplayListener(): AppLovinAdDisplayListener {
        return object : AppLovinAdDisplayListener {
            override fun adDisplayed(ad: AppLovinAd?) {
                // Each display reports "displayed" first and then an impression.
                adapterListener?.onAdDisplayed()
                adapterListener?.onAdImpression()
            }

            override fun adHidden(ad: AppLovinAd?) {
                adapterListener?.onAdDismissed()
            }
        }
    }

    override fun invalidate() {
        // The base cleanup runs first. Once the cached ad is nulled, isReady returns false.
        super.invalidate()
        context = null
        applovinInterstitial = null
        appLovinAdLoadListener = null
        appLovinAdClickListener = null
        appLovinAdDisplayListener = null
    }
}
