/*
 * Initializes the Audience Network SDK when the mediation SDK starts and reports the outcome to
 * the listener. It also supplies a bidder token and version strings. Initialization first checks
 * isNetworkSDKIntegrated.
 */
package ai.bellalin.mediation.adapters.fan

import ai.bellalin.sdk.BellalinSdkInitializationListener
import ai.bellalin.sdk.adapters.AdapterSdkConfiguration
import ai.bellalin.sdk.adapters.BellalinBaseSDKAdapter

import com.facebook.ads.AudienceNetworkAds
import com.facebook.ads.BidderTokenProvider

class FANSDKAdapter : BellalinBaseSDKAdapter {
    override fun initOnSDKInit(adapterSdkConfig: AdapterSdkConfiguration, sdkListener: BellalinSdkInitializationListener) {
        // Returning early keeps the Audience Network calls below from running when that SDK is
        // absent, and the listener receives an Error instead.
        if (!isNetworkSDKIntegrated()) {
            sdkListener.onComplete(
                Error("Facebook SDK has not been added.")
            )
            return
        }
        val audienceNetworkAds: AudienceNetworkAds.InitBuilder = AudienceNetworkAds
            .buildInitSettings(adapterSdkConfig.mContext)
        // Success is reported as null. A failure is reported as an Error carrying the network's
        // result message.
        audienceNetworkAds.withInitListener { result: AudienceNetworkAds.InitResult ->
            if (result.isSuccess) {
                sdkListener.onComplete(null)
            } else {
                sdkListener.onComplete(Error(result.message))
            }
        }.initialize()
    }

    override fun getNetworkSDKVersion(): String {
        return "6.11.0"
    }

    /**
     * The nullable return lets callers receive no token.
     */
    override fun getBidToken(config: AdapterSdkConfiguration): String? = BidderTokenProvider.getBidderToken(config.mContext)

    override fun isNetworkSDKIntegrated() = checkIfNetworkSDKAdded("com.facebook.ads.AudienceNetworkAds")

    override fun getAdapterVersion() = "6.11.0.0-beta3"
}
