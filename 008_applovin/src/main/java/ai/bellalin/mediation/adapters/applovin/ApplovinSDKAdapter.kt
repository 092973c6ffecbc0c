/*
 * Initializes the AppLovin SDK for Bellalin. It first checks that the AppLovin SDK class is on the
 * classpath, then gets an instance from the manifest key or, failing that, from a key in the
 * Bellalin configuration, and starts initialization. Each path reports to the listener once: the
 * missing-SDK check, the invalid-key check inside getSDKInstance, or the initialization callback.
 */
package ai.bellalin.mediation.adapters.applovin

import ai.bellalin.sdk.BellalinSdkInitializationListener
import ai.bellalin.sdk.adapters.AdapterSdkConfiguration
import ai.bellalin.sdk.adapters.BellalinBaseSDKAdapter
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkSettings

/**
 * Initializes the AppLovin SDK when Bellalin starts and reports the outcome once to the listener.
 */
class ApplovinSDKAdapter : BellalinBaseSDKAdapter {
    override fun initOnSDKInit(adapterSdkConfig: AdapterSdkConfiguration, sdkListener: BellalinSdkInitializationListener) {
        if (!isNetworkSDKIntegrated()) {
            sdkListener.onComplete(Error(("AppLovin SDK has not been added")))
            return
        }
        // getSDKInstance has already reported why it gives no instance.
        val appLovinSdk = getSDKInstance(adapterSdkConfig, sdkListener)
        appLovinSdk?.let {
            it.initializeSdk {
                // The callback's argument, which shadows the outer it, is the SDK configuration. A
                // non-null value counts as success and null as failure.
                if (it != null) sdkListener.onComplete(null)
                else sdkListener.onComplete(Error("Error in SDK Initialization"))
            }
        }
    }

    private fun getSDKInstance(
        adapterConfig: AdapterSdkConfiguration,
        sdkListener: BellalinSdkInitializationListener
    ): AppLovinSdk? {
        // Unlike the banner adapter, this reads the fallback key from the adapter configuration.
        // An empty key is reported here before null is returned.
        return if (!AppLovinUtils.isSDKKeyPresentInManifest(adapterConfig)) {
            val sdkKey = AppLovinUtils.getSDKKeyFromConfig(adapterConfig)
            if (sdkKey.isNullOrEmpty()) {
                sdkListener.onComplete(Error("Invalid SDK Key configuration"))
                null
            } else {
                AppLovinSdk.getInstance(sdkKey, AppLovinSdkSettings(adapterConfig.mContext), adapterConfig.mContext)
            }
        } else {
            AppLovinSdk.getInstance(adapterConfig.mContext)
        }
    }

    override fun getNetworkSDKVersion(): String = AppLovinSdk.VERSION

    override fun isNetworkSDKIntegrated(): Boolean = checkIfNetworkSDKAdded("com.applovin.sdk.AppLovinSdk")

    override fun getAdapterVersion(): String = "11.11.3.0-beta2"
}
