/*
 * Starts the AppLovin SDK for Bellalin mediation and reports the outcome to the initialization
 * listener. initOnSDKInit first checks that AppLovin classes are present. It then asks
 * getSDKInstance for an instance and calls initializeSdk on it. The callback completes the
 * listener with null on success, or with an Error when no configuration comes back.
 */
package ai.bellalin.mediation.adapters.applovin

import ai.bellalin.sdk.BellalinSdkInitializationListener
import ai.bellalin.sdk.adapters.AdapterSdkConfiguration
import ai.bellalin.sdk.adapters.BellalinBaseSDKAdapter
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkConfiguration
import com.applovin.sdk.AppLovinSdkSettings

class ApplovinSDKAdapter : BellalinBaseSDKAdapter {
    override fun initOnSDKInit(
        adapterSdkConfig: AdapterSdkConfiguration,
        sdkListener: BellalinSdkInitializationListener,
    ) {
        if (!isNetworkSDKIntegrated()) {
            // Returns before any AppLovin class is touched, so a build without that SDK fails here
            // with an error instead of crashing.
            return sdkListener.onComplete(Error("AppLovin SDK has not been added"))
        }
        // getSDKInstance has already reported why it gives no instance.
        val appLovinSdk = getSDKInstance(adapterSdkConfig, sdkListener)
        appLovinSdk?.let {
            // A null configuration in the callback counts as failure.
            appLovinSdk.initializeSdk { configuration: AppLovinSdkConfiguration? ->
                configuration?.let {
                    sdkListener.onComplete(null)
                } ?: run {
                    sdkListener.onComplete(Error("Error in SDK Initialization"))
                }
            }
        }
    }

    // Uses the manifest SDK key when present, otherwise the key from the adapter config.
    private fun getSDKInstance(
        adapterConfig: AdapterSdkConfiguration,
        sdkListener: BellalinSdkInitializationListener,
    ): AppLovinSdk? {
        var appLovinSDK: AppLovinSdk? = null
        if (!AppLovinUtils.isSDKKeyPresentInManifest(adapterConfig)) {
            val sdkKey = AppLovinUtils.getSDKKeyFromConfig(adapterConfig)
            // When the config key is null or empty, the listener gets an error and null is
            // returned.
            when (sdkKey.isNullOrEmpty()) {
                false -> {
                    appLovinSDK = AppLovinSdk.getInstance(
                        sdkKey,
                        AppLovinSdkSettings(adapterConfig.mContext),
                        adapterConfig.mContext
                    )
                }
                else -> sdkListener.onComplete(Error("Invalid SDK Key configuration"))
            }
        } else {
            // This branch is only reached when the manifest holds a key, so only the context is
            // passed.
            appLovinSDK = AppLovinSdk.getInstance(adapterConfig.mContext)
        }
        return appLovinSDK
    }

    override fun getNetworkSDKVersion(): String = AppLovinSdk.VERSION

    /**
     * Decides integration by whether this class name is present, and initOnSDKInit uses the result
     * as its guard.
     */
    override fun isNetworkSDKIntegrated(): Boolean =
        checkIfNetworkSDKAdded("com.applovin.sdk.AppLovinSdk")

    override fun getAdapterVersion(): String = "11.4.3.0-beta3"
}
