package ai.bellalin.mediation.adapters.applovin

import ai.bellalin.sdk.BellalinSdkInitializationListener
import ai.bellalin.sdk.adapters.AdapterSdkConfiguration
import ai.bellalin.sdk.adapters.BellalinBaseSDKAdapter
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkConfiguration
import com.applovin.sdk.AppLovinSdkSettings

/**
 * Bridges Bellalin's adapter lifecycle to the AppLovin SDK.
 */
class ApplovinSDKAdapter : BellalinBaseSDKAdapter {

    override fun getNetworkSDKVersion(): String {
        return AppLovinSdk.VERSION
    }

    override fun initOnSDKInit(
        adapterSdkConfig: AdapterSdkConfiguration,
        sdkListener: BellalinSdkInitializationListener
    ) {
        // Check whether the AppLovin SDK classes are available at runtime
        if (!isNetworkSDKIntegrated()) {
            // no need to continue if there is no appLovin sdk in deps.
            sdkListener.onComplete(Error("AppLovin SDK has not been added"))
            return
        }

        val sdk: AppLovinSdk? = getSDKInstance(adapterSdkConfig, sdkListener)
        // A null instance is not reported again: getSDKInstance has already told the listener why.
        sdk?.let { appLovinSdkInstance ->
            appLovinSdkInstance.initializeSdk { config: AppLovinSdkConfiguration? ->

                if (config != null) {
                    // AppLovin SDK is initialized
                    sdkListener.onComplete(null)
                } else {
                    // A null configuration from initializeSdk is treated as a failed
                    // initialization.
                    sdkListener.onComplete(Error("Error in SDK Initialization"))
                }
            }
        }
    }

    /**
     * Resolves the AppLovin instance. A key declared in the manifest takes precedence; otherwise
     * the key comes from the adapter config. Returns null when the config key is null or empty.
     */
    private fun getSDKInstance(
        adapterConfig: AdapterSdkConfiguration,
        sdkListener: BellalinSdkInitializationListener
    ): AppLovinSdk? {
        var sdk: AppLovinSdk? = null
        if (!AppLovinUtils.isSDKKeyPresentInManifest(adapterConfig)) {
            val sdkKey = AppLovinUtils.getSDKKeyFromConfig(adapterConfig)
            // An empty key is treated the same as a missing one and reported as an invalid
            // configuration.
            if (sdkKey.isNullOrEmpty().not())
                sdk = AppLovinSdk.getInstance(
                    sdkKey,
                    AppLovinSdkSettings(adapterConfig.mContext),
                    adapterConfig.mContext
                )
            else {
                sdkListener.onComplete(Error("Invalid SDK Key configuration"))
            }
        } else {
            // With a manifest key, the context-only getInstance is used, so no key or settings are
            // passed here.
            sdk = AppLovinSdk.getInstance(adapterConfig.mContext)
        }
        return sdk
    }

    override fun isNetworkSDKIntegrated() =
        checkIfNetworkSDKAdded("com.applovin.sdk.AppLovinSdk")

    override fun getAdapterVersion(): String {
        return "11.11.3.0-beta1"
    }
}
