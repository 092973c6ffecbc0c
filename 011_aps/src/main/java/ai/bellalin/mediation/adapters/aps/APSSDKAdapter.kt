/*
 * Bridges the APS SDK into the Bellalin adapter interface by reporting versions, detecting the SDK
 * by class name, passing bid-token requests to APSUtils, and failing load-time setup only when the
 * SDK is absent.
 */
package ai.bellalin.mediation.adapters.aps

import ai.bellalin.sdk.adapters.AdapterSdkConfiguration
import ai.bellalin.sdk.adapters.BellalinBaseSDKAdapter
import com.amazon.device.ads.AdRegistration

class APSSDKAdapter : BellalinBaseSDKAdapter {
    override fun getAdapterVersion(): String {
        return "9.7.0.0-beta1"
    }

    override fun isNetworkSDKIntegrated(): Boolean {
        // Detection goes by fully qualified class name, so this string must stay in step with the
        // imported AdRegistration class.
        return checkIfNetworkSDKAdded("com.amazon.device.ads.AdRegistration")
    }

    override fun getNetworkSDKVersion(): String {
        return AdRegistration.getVersion()
    }

    override fun getBidToken(config: AdapterSdkConfiguration): String? {
        return APSUtils.getBidToken(config)
    }

    override fun initOnAdLoad(adapterConfig: AdapterSdkConfiguration): Error? {
        // A null return means setup succeeded.
        if (!isNetworkSDKIntegrated()) return Error("APS SDK has not been added")

        return null
    }
}
