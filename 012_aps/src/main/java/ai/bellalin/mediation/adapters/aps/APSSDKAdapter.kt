package ai.bellalin.mediation.adapters.aps

import ai.bellalin.sdk.adapters.AdapterSdkConfiguration
import ai.bellalin.sdk.adapters.BellalinBaseSDKAdapter
import com.amazon.device.ads.AdRegistration

class APSSDKAdapter : BellalinBaseSDKAdapter {

    /**
     * Performs no network initialisation; a null return means the APS SDK is present.
     */
    override fun initOnAdLoad(adapterConfig: AdapterSdkConfiguration): Error? {
        if (!isNetworkSDKIntegrated()) {
            return Error(APSUtils.SDK_NOT_ADDED)
        }
        return null
    }

    override fun getNetworkSDKVersion(): String {
        return AdRegistration.getVersion()
    }

    override fun isNetworkSDKIntegrated(): Boolean {
        // Detects integration by looking up the APS registration class by name.
        return checkIfNetworkSDKAdded(APSUtils.SDK_CLASS_NAME)
    }

    override fun getAdapterVersion(): String {
        return "9.7.0.0-beta4"
    }

    override fun getBidToken(config: AdapterSdkConfiguration): String? {
      return APSUtils.getBidToken(config)
    }
}
