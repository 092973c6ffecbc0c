/*
 * Initializes the ads SDK for mediation and supplies its bidder token. Before initializing,
 * initOnSDKInit checks by reflection that the SDK class is present. Every outcome reaches
 * sdkListener.onComplete: null means success, and an Error carries the reason.
 */
package ai.bellalin.mediation.adapters.fan

import ai.bellalin.mediation.adapters.fan.FANUtils.SDK_NOT_FOUND
import ai.bellalin.sdk.BellalinSdkInitializationListener
import ai.bellalin.sdk.adapters.AdapterSdkConfiguration
import ai.bellalin.sdk.adapters.BellalinBaseSDKAdapter

import com.facebook.ads.AudienceNetworkAds
import com.facebook.ads.BidderTokenProvider

class FANSDKAdapter : BellalinBaseSDKAdapter {

    override fun initOnSDKInit(adapterSdkConfig: AdapterSdkConfiguration, sdkListener: BellalinSdkInitializationListener) {

        try {
            // Throws when the class is absent. The catch reports SDK_NOT_FOUND and returns before
            // any SDK call is made.
            Class.forName("com.facebook.ads.AudienceNetworkAds")
        } catch (e: Exception) {
            sdkListener.onComplete(Error(SDK_NOT_FOUND))
            return
        }

        AudienceNetworkAds
            .buildInitSettings(adapterSdkConfig.mContext)
            .withInitListener { initResult ->
                if (initResult.isSuccess) {
                    sdkListener.onComplete(null)
                } else {
                    // Failure passes the SDK's own init message through in the Error.
                    sdkListener.onComplete(Error(initResult.message))
                }
            }
            .initialize()
    }

    override fun getNetworkSDKVersion(): String {
        return "6.11.0"
    }

    override fun getBidToken(config: AdapterSdkConfiguration): String? {
        // Asks the SDK for the token, using the context from the configuration.
        return BidderTokenProvider.getBidderToken(config.mContext)
    }
}
