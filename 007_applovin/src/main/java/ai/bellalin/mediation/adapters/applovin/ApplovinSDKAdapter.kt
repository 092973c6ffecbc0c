/*
 * Plugs AppLovin into the mediation SDK's adapter contract. At SDK init it checks that AppLovin's
 * classes are present and gets an AppLovin instance from the manifest key or a configured key. It
 * then starts AppLovin initialization and reports the result to the listener.
 */
package ai.bellalin.mediation.adapters.applovin

import ai.bellalin.sdk.BellalinSdkInitializationListener
import ai.bellalin.sdk.adapters.AdapterSdkConfiguration
import ai.bellalin.sdk.adapters.BellalinBaseSDKAdapter
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkSettings

class ApplovinSDKAdapter : BellalinBaseSDKAdapter {

    override fun initOnSDKInit(adapterSdkConfig: AdapterSdkConfiguration, sdkListener: BellalinSdkInitializationListener) {
        //Check if applovin jar is added to project build config
        try {
            // Class.forName throws when the class is missing, so the error is reported before any
            // AppLovin instance is requested.
            Class.forName("com.applovin.sdk.AppLovinSdk")
        } catch (e: Exception) {
            sdkListener.onComplete(Error("AppLovin SDK not added"))
            return
        }

        // getSDKInstance has already reported why it gives no instance.
        val adapterSDKInstance = getSDKInstance(adapterSdkConfig, sdkListener)
        if(adapterSDKInstance == null){
            return
        }
        // A non-null configuration in the callback means success; null is reported as an
        // initialization error.
        adapterSDKInstance.initializeSdk { it ->
            it?.run { sdkListener.onComplete(null) } ?: sdkListener.onComplete(Error("Error in SDK Initialization"))
        }
    }


    override fun initOnAdLoad(adapterConfig: AdapterSdkConfiguration): Error? {
        return null
    }



    private fun getSDKInstance(adapterConfig: AdapterSdkConfiguration, sdkListener: BellalinSdkInitializationListener): AppLovinSdk? {
        //Get SDK instance
        return  if(AppLovinUtils.isSDKKeyPresentInManifest(adapterConfig)){
            AppLovinSdk.getInstance(adapterConfig.mContext)
        }else {
            val sdkKeyFromConfig = AppLovinUtils.getSDKKeyFromConfig(adapterConfig)
            if (sdkKeyFromConfig.isNullOrEmpty()) {
                sdkListener.onComplete(Error("Invalid SDK Key configuration"))
                null
            } else {
                AppLovinSdk.getInstance(sdkKeyFromConfig, AppLovinSdkSettings(adapterConfig.mContext), adapterConfig.mContext)
            }
        }

    }

    override fun getNetworkSDKVersion(): String {
        return AppLovinSdk.VERSION
    }


}
