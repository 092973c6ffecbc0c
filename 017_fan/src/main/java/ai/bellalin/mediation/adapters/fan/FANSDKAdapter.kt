/*
 * Connects the Audience Network SDK to Bellalin mediation. On SDK init it confirms the network SDK
 * is present, starts it asynchronously and passes the result to the listener. It also supplies
 * version strings and a bidder token.
 */
package ai.bellalin.mediation.adapters.fan

import ai.bellalin.sdk.BellalinSdkInitializationListener
import ai.bellalin.sdk.adapters.AdapterSdkConfiguration
import ai.bellalin.sdk.adapters.BellalinBaseSDKAdapter
import com.facebook.ads.AudienceNetworkAds
import com.facebook.ads.BidderTokenProvider

public class FANSDKAdapter : BellalinBaseSDKAdapter {
    override fun initOnSDKInit(
        adapterSdkConfig: AdapterSdkConfiguration,
        sdkListener: BellalinSdkInitializationListener,
    ) {
        // ensure facebook SDK is integrated in case publisher has not added the SDK.
        if (!isNetworkSDKIntegrated()) {
            // Reports the failure and returns before any Audience Network call is made.
            sdkListener.onComplete(Error("Facebook SDK has not been added."))
            return
        }
        val settings =
            AudienceNetworkAds.buildInitSettings(adapterSdkConfig.mContext)
                .withInitListener { initResult ->
                    if (initResult.isSuccess) {
                        // A null error tells the listener that initialization succeeded.
                        sdkListener.onComplete(null)
                    } else {
                        sdkListener.onComplete(Error(initResult.message))
                    }
                }
        // The listener is attached before this call, so it receives the result.
        settings.initialize()
    }

    override fun getNetworkSDKVersion(): String = "6.13.7"

    override fun getAdapterVersion(): String = "6.13.7" + ".0-beta3"

    override fun getBidToken(config: AdapterSdkConfiguration): String? =
        BidderTokenProvider.getBidderToken(config.mContext)

    override fun isNetworkSDKIntegrated(): Boolean {
        // Presence is tested by this fully qualified class name, the same class used to start the
        // SDK.
        return checkIfNetworkSDKAdded("com.facebook.ads.AudienceNetworkAds")
    }
}
