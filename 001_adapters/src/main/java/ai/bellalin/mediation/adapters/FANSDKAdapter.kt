/*
 * Starts the Audience Network SDK for the mediation layer and provides its bidder token.
 * initOnSDKInit first looks up the SDK class by reflection and, if it is missing, reports an Error
 * carrying SDK_NOT_FOUND. Otherwise it runs the SDK init and reports the result to the listener:
 * null on success, or an Error with the SDK's message on failure.
 */
package ai.bellalin.mediation.adapters

import ai.bellalin.sdk.BellalinSdkInitializationListener
import ai.bellalin.sdk.adapters.AdapterSdkConfiguration
import ai.bellalin.sdk.adapters.BellalinBaseSDKAdapter

import com.facebook.ads.AudienceNetworkAds
import com.facebook.ads.BidderTokenProvider

class FANSDKAdapter : BellalinBaseSDKAdapter {

    override fun getNetworkSDKVersion(): String {
        return "6.7.0"
    }

    override fun initOnSDKInit(adapterSdkConfig: AdapterSdkConfiguration, sdkListener: BellalinSdkInitializationListener) {
        try {
            Class.forName("com.facebook.ads.AudienceNetworkAds")
        } catch (e: Exception) {
            // Not found
            sdkListener.onComplete(Error(FANUtils.SDK_NOT_FOUND))
            return
        }
        AudienceNetworkAds.buildInitSettings(adapterSdkConfig.mContext).withInitListener { result: AudienceNetworkAds.InitResult ->
            if (result.isSuccess)
                sdkListener.onComplete(null)
            else
                sdkListener.onComplete(Error(result.message))

        }.initialize()
    }

    override fun initOnAdLoad(adapterConfig: AdapterSdkConfiguration): Error? {
        // No setup is needed for each ad load, so no error is returned.
        return null
    }

    override fun getBidToken(config: AdapterSdkConfiguration): String? {
        return BidderTokenProvider.getBidderToken(config.mContext)
    }

}
