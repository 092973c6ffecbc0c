/*
 * Initializes the InMobi SDK for Bellalin in three steps: it checks that the InMobi SDK class is
 * present, requires a non-empty account ID, and only then starts InMobiSdk.init. Each failure, or
 * the init result, is reported through onComplete. It also exposes InMobi's bid token and SDK
 * version.
 */
package ai.bellalin.mediation.adapters.inmobi

import ai.bellalin.sdk.BellalinSdkInitializationListener
import ai.bellalin.sdk.adapters.AdapterSdkConfiguration
import ai.bellalin.sdk.adapters.BellalinBaseSDKAdapter
import com.inmobi.sdk.InMobiSdk

class InMobiSDKAdapter : BellalinBaseSDKAdapter {
    override fun initOnSDKInit(adapterSdkConfig: AdapterSdkConfiguration, sdkListener: BellalinSdkInitializationListener) {
        try {
            // If the InMobi library is missing, this lookup throws, and the exception becomes
            // SDK_NOT_ADDED.
            Class.forName("com.inmobi.sdk.InMobiSdk")
        } catch (e: Exception) {
            sdkListener.onComplete(Error(InMobiUtils.SDK_NOT_ADDED))

            return
        }

        val accountId: String? = InMobiUtils.getAccountId(adapterSdkConfig)
        // return error if accountId is null or empty
        if (accountId.isNullOrEmpty()) {
            sdkListener.onComplete(Error(InMobiUtils.INVALID_ACCOUNT_ID))

            return
        }
        // Whatever the init callback reports is passed to onComplete unchanged.
        InMobiSdk.init(adapterSdkConfig.mContext, accountId, null) {
            sdkListener.onComplete(it)
        }
    }

    override fun getBidToken(config: AdapterSdkConfiguration): String? {
        return InMobiSdk.getToken()
    }

    override fun getNetworkSDKVersion(): String {
        return InMobiSdk.getVersion()
    }
}
