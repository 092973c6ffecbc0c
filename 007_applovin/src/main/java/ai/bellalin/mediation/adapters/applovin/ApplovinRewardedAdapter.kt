/*
 * Loads and shows an AppLovin incentivized interstitial as a Bellalin rewarded ad and passes its
 * results to a BellalinRewardedAdapterListener. load checks the zone id and the Activity context.
 * createRewardedAd then gets the AppLovinSdk, creates the incentivized interstitial and preloads
 * it with a load listener. Readiness comes from AppLovin's isAdReadyToDisplay, not from a cached
 * ad. show attaches the reward, display and click listeners only when the ad is presented. The
 * inherited adapterListener receives every callback, and invalidate releases the interstitial, the
 * context and the listeners.
 */
package ai.bellalin.mediation.adapters.applovin

import ai.bellalin.ads.BellalinAdRequestStatus.AdapterAdRequestStatus
import ai.bellalin.ads.BellalinAdRequestStatus.SdkNotInitialized
import ai.bellalin.sdk.adapters.AdapterAdConfiguration
import ai.bellalin.sdk.adapters.AdapterSdkConfiguration
import ai.bellalin.sdk.adapters.BellalinBaseRewardedAdapter
import ai.bellalin.sdk.adapters.BellalinRewardedAdapterListener

import android.app.Activity
import android.content.Context

import com.applovin.adview.AppLovinIncentivizedInterstitial
import com.applovin.sdk.AppLovinAd
import com.applovin.sdk.AppLovinAdClickListener
import com.applovin.sdk.AppLovinAdDisplayListener
import com.applovin.sdk.AppLovinAdLoadListener
import com.applovin.sdk.AppLovinAdRewardListener
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkSettings

import java.lang.ref.WeakReference

class ApplovinRewardedAdapter : BellalinBaseRewardedAdapter() {

    private var appLovinIncentivizedInterstitial: AppLovinIncentivizedInterstitial? = null
    /**
     * Weak reference to the load-time context; show needs it to still resolve, or it reports a
     * display failure instead.
     */
    private var context: WeakReference<Context>? = null
    private var appLovinAdClickListener: AppLovinAdClickListener? = null
    private var appLovinAdDisplayListener: AppLovinAdDisplayListener? = null
    private var appLovinAdLoadListener: AppLovinAdLoadListener? = null
    private var appLovinAdRewardListener: AppLovinAdRewardListener? = null

    companion object {
        private val TAG = ApplovinRewardedAdapter::class.java.simpleName
    }

    override fun load(
        adapterConfig: AdapterAdConfiguration,
        listener: BellalinRewardedAdapterListener
    ) {
        val zoneId = AppLovinUtils.getZoneId(adapterConfig)
        // validateConfigs has already told the listener why it failed, so load only needs to stop.
        if (!validateConfigs(zoneId, adapterConfig, listener)) {
            return
        }
        context = WeakReference(adapterConfig.mContext)
        // Set before createRewardedAd because SDK failures and preload results are reported
        // through it.
        adapterListener = listener
        createRewardedAd(adapterConfig, zoneId)
    }

    private fun validateConfigs(
        zoneId: String,
        adapterConfig: AdapterAdConfiguration,
        listener: BellalinRewardedAdapterListener
    ): Boolean {
        if (zoneId.isEmpty()) {
            listener.onLoadFailed(
                AdapterAdRequestStatus.InvalidAdapterConfig(
                    "ZONE_ID",
                    AdapterAdRequestStatus.KEYNAMESTATUS.INVALID_KEY,
                )
            )
            return false
        }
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

    private fun createRewardedAd(adapterConfig: AdapterSdkConfiguration, zoneId: String) {
        val appLovinSDK = getSDKInstance(adapterConfig)
        // This covers both a missing key (getSDKInstance returns null) and an SDK that exists but
        // is not initialized; both report the same SdkNotInitialized message.
        if (appLovinSDK == null || !appLovinSDK.isInitialized) {
            adapterListener?.onLoadFailed(AdapterAdRequestStatus.AdapterError(SdkNotInitialized.message))
            return
        }
        appLovinIncentivizedInterstitial = if (zoneId.isNotEmpty()) {
            AppLovinIncentivizedInterstitial.create(zoneId, appLovinSDK)
        } else {
            AppLovinIncentivizedInterstitial.create(appLovinSDK)
        }
        // The listener is built right before preload, which receives it; after preload, results
        // arrive only through this listener.
        setAdLoadListener()
        appLovinIncentivizedInterstitial!!.preload(appLovinAdLoadListener)
    }

    private fun setAdLoadListener() {
        appLovinAdLoadListener = object : AppLovinAdLoadListener {
            override fun adReceived(ad: AppLovinAd?) {
                // The ad object is not kept; isReady asks AppLovin directly whether the preloaded
                // ad can be shown.
                adapterListener?.onLoadSuccess()
            }

            override fun failedToReceiveAd(errorCode: Int) {
                val errorMessage = AppLovinUtils.getErrorMessageFromErrorCodes(errorCode)
                adapterListener?.onLoadFailed(AdapterAdRequestStatus.AdapterError(errorMessage))
            }
        }
    }

    /**
     * A manifest key leads to the context-only getInstance. Otherwise AppLovinUtils.sdkKey is used
     * with new settings, and a null or empty key yields null.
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
        // A null interstitial, before load or after invalidate, gives false instead of throwing.
        return appLovinIncentivizedInterstitial?.isAdReadyToDisplay ?: false
    }

    override fun show() {
        // Both checks must pass. For example, if the ad is ready but the Activity has been
        // collected, onAdDisplayFailed is called instead.
        if (isReady() && context?.get() != null) {
            // The listeners are rebuilt on each show and kept in fields so invalidate can release
            // them.
            appLovinAdRewardListener = createAdRewardedListener()
            appLovinAdDisplayListener = createAdDisplayListener()
            appLovinAdClickListener =
                AppLovinAdClickListener { adapterListener?.onAdClicked() }
            // No video playback listener is passed; rewards, display changes and clicks go through
            // the other three listeners.
            appLovinIncentivizedInterstitial!!.show(
                context!!.get(),
                appLovinAdRewardListener,
                null,
                appLovinAdDisplayListener,
                appLovinAdClickListener
            )
        } else {
            adapterListener?.onAdDisplayFailed()
        }
    }

    private fun createAdRewardedListener(): AppLovinAdRewardListener {
        return object : AppLovinAdRewardListener {
            override fun userRewardVerified(ad: AppLovinAd?, response: Map<String, String>?) {
                // The response is copied into a new HashMap. A null response gives an empty map,
                // so onRewardsUnlocked always receives a map; a two-entry response yields a
                // two-entry map.
                val rewards = HashMap<String, String>()
                response?.forEach { entry ->
                    rewards[entry.key] = entry.value
                }
                adapterListener?.onRewardsUnlocked(rewards)
            }

            /**
             * Over-quota, rejected, validation-failed and declined outcomes do nothing, so only a
             * verified reward reaches onRewardsUnlocked.
             */
            override fun userOverQuota(ad: AppLovinAd?, response: Map<String, String>?) {}

            override fun userRewardRejected(ad: AppLovinAd?, response: Map<String, String>?) {}

            override fun validationRequestFailed(ad: AppLovinAd?, errorCode: Int) {}

            override fun userDeclinedToViewAd(ad: AppLovinAd?) {}
        }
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
        // After this runs, isReady is false because the interstitial is null, and a later show
        // reports onAdDisplayFailed.
        super.invalidate()
        appLovinIncentivizedInterstitial = null
        context = null
        appLovinAdLoadListener = null
        appLovinAdRewardListener = null
        appLovinAdClickListener = null
        appLovinAdDisplayListener = null
    }
}
