/*
 * Connects the InMobi SDK to the mediation framework's SDK setup. initOnSDKInit first confirms
 * that the InMobi SDK class is present, then reads the account id and starts InMobiSdk.init,
 * passing its completion error on to the caller's listener. A missing SDK or an empty account id
 * completes at once with an Error built from an InMobiUtils message. The remaining methods report
 * the bid token and version strings.
 */
package ai.bellalin.mediation.adapters.inmobi

import ai.bellalin.sdk.BellalinSdkInitializationListener
import ai.bellalin.sdk.adapters.AdapterSdkConfiguration
import ai.bellalin.sdk.adapters.BellalinBaseSDKAdapter

import com.inmobi.sdk.InMobiSdk
import com.inmobi.sdk.SdkInitializationListener

class InMobiSDKAdapter : BellalinBaseSDKAdapter {

    override fun initOnSDKInit(adapterSdkConfig: AdapterSdkConfiguration, sdkListener: BellalinSdkInitializationListener) {
        // This check runs first so that no InMobiSdk call is made when the SDK class is absent.
        if(!isNetworkSDKIntegrated()) {
            sdkListener.onComplete(Error(InMobiUtils.SDK_NOT_ADDED))
            return
        }
        val accountId = InMobiUtils.getAccountId(adapterSdkConfig)

        // Rejects both null, meaning the key is absent or unreadable, and the empty string.
        if (!accountId.isNullOrEmpty() ) {
            InMobiSdk.init(adapterSdkConfig.mContext, accountId, null, object : SdkInitializationListener{
                // Completion arrives later through InMobi's callback, and its error is forwarded
                // unchanged.
                override fun onInitializationComplete(error: Error?) {
                    sdkListener.onComplete(error)
                }
            })
        } else {
            sdkListener.onComplete(Error(InMobiUtils.INVALID_ACCOUNT_ID))
        }
    }

    override fun getBidToken(config: AdapterSdkConfiguration): String? {
        // The config argument is not used; the token comes from the InMobi SDK alone.
        return InMobiSdk.getToken()
    }

    override fun getNetworkSDKVersion(): String  = InMobiSdk.getVersion()

    override fun isNetworkSDKIntegrated(): Boolean = checkIfNetworkSDKAdded(InMobiUtils.SDK_CLASS_NAME)

    override fun getAdapterVersion(): String {
        return "10.6.7.0-beta1"
    }
}
