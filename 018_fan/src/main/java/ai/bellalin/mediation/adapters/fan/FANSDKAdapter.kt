/*
 * Adapts the Audience Network SDK to the Bellalin adapter contract. Initialization reports its
 * result through the listener, bid tokens come from BidderTokenProvider, and integration is
 * detected by looking up the AudienceNetworkAds class by name.
 */
package ai.bellalin.mediation.adapters.fan

import ai.bellalin.sdk.BellalinSdkInitializationListener
import ai.bellalin.sdk.adapters.AdapterSdkConfiguration
import ai.bellalin.sdk.adapters.BellalinBaseSDKAdapter
import com.facebook.ads.AudienceNetworkAds
import com.facebook.ads.BidderTokenProvider

class FANSDKAdapter : BellalinBaseSDKAdapter {

    override fun initOnSDKInit(
        adapterSdkConfig: AdapterSdkConfiguration,
        sdkListener: BellalinSdkInitializationListener
    ) {
        // Returning early skips the SDK calls below; the listener still gets one completion,
        // carrying an error.
        if (isNetworkSDKIntegrated().not()) {
            sdkListener.onComplete(Error("Facebook SDK has not been added."))
            return
        }

        AudienceNetworkAds.buildInitSettings(adapterSdkConfig.mContext)
            .withInitListener {
                // A null argument tells the listener that initialization succeeded; on failure,
                // the SDK's message is wrapped in an Error.
                if (it.isSuccess) {
                    sdkListener.onComplete(null)
                } else {
                    sdkListener.onComplete(Error(it.message))
                }
            }.initialize()
    }

    override fun getNetworkSDKVersion(): String {
        return "6.13.7"
    }

    override fun getBidToken(config: AdapterSdkConfiguration) =
        BidderTokenProvider.getBidderToken(config.mContext)

    override fun getAdapterVersion() = "6.13.7.0-beta4"

    override fun isNetworkSDKIntegrated() = checkIfNetworkSDKAdded("com.facebook.ads.AudienceNetworkAds")
}
