// Stand-in for the host ad SDK: the SDK adapter type, with the defaults the host gives.
package ai.bellalin.sdk.adapters

import ai.bellalin.sdk.BellalinSdkInitializationListener

interface BellalinBaseSDKAdapter {
    fun initOnSDKInit(adapterSdkConfig: AdapterSdkConfiguration, sdkListener: BellalinSdkInitializationListener) {
        sdkListener.onComplete(null)
    }

    fun initOnAdLoad(adapterConfig: AdapterSdkConfiguration): Error? = null

    fun getBidToken(config: AdapterSdkConfiguration): String? = null

    fun getBidRequest(config: AdapterSdkConfiguration, bidListener: BellalinBidListener) {}

    fun getNetworkSDKVersion(): String

    fun getAdapterVersion(): String = getNetworkSDKVersion()

    fun isNetworkSDKIntegrated(): Boolean = true

    fun checkIfNetworkSDKAdded(className: String): Boolean =
        try {
            Class.forName(className)
            true
        } catch (e: ClassNotFoundException) {
            false
        }
}
