/*
 * Initializes the Vungle SDK for the mediation SDK and supplies Vungle bid tokens plus a fixed
 * network version string. initOnSDKInit first confirms that the Vungle class can be loaded and
 * reads the app id. It then calls Vungle.init and reports the result through
 * sdkListener.onComplete, where null means success and an Error carries the reason. initOnAdLoad
 * does no work at ad-load time.
 */
package ai.bellalin.mediation.adapters

import ai.bellalin.sdk.BellalinSdkInitializationListener
import ai.bellalin.sdk.adapters.AdapterSdkConfiguration
import ai.bellalin.sdk.adapters.BellalinBaseSDKAdapter

import com.vungle.warren.InitCallback
import com.vungle.warren.Vungle
import com.vungle.warren.error.VungleException

class VungleSDKAdapter : BellalinBaseSDKAdapter {

    override fun initOnSDKInit(adapterSdkConfig: AdapterSdkConfiguration,
                               sdkListener: BellalinSdkInitializationListener) {
        // Fail early when the Vungle SDK is not on the classpath
        try {
            Class.forName("com.vungle.warren.Vungle")
        } catch (e: Exception) {
            // Any exception from the class lookup ends initialization here, without touching
            // Vungle.
            sdkListener.onComplete(Error(VungleUtils.SDK_NOT_FOUND))
            return
        }
        val appId = VungleUtils.getAppId(adapterSdkConfig)
        // Null only when the APP_ID key is absent; a key that is present but empty still reaches
        // Vungle.init.
        if (appId != null) {
            // The application context is passed so Vungle does not hold the caller's own context.
            Vungle.init(appId, adapterSdkConfig.mContext.applicationContext, object : InitCallback {
                override fun onSuccess() {
                    sdkListener.onComplete(null)
                }

                override fun onError(exception: VungleException?) {
                    sdkListener.onComplete(
                        Error(exception?.message ?: "Vungle SDK initialization failed")
                    )
                }

                // Auto-cache notifications are ignored.
                override fun onAutoCacheAdAvailable(placementId: String?) {}
            })
        } else {
            sdkListener.onComplete(Error("${VungleUtils.APP_ID} configuration is missing"))
        }
    }

    override fun initOnAdLoad(adapterConfig: AdapterSdkConfiguration): Error? {
        // Always reports no error.
        return null
    }

    override fun getBidToken(config: AdapterSdkConfiguration): String? {
        return Vungle.getAvailableBidTokens(config.mContext)
    }

    override fun getNetworkSDKVersion(): String {
        return "6.10.2"
    }
}
