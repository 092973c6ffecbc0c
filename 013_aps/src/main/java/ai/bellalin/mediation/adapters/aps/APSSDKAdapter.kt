/*
 * Connects the APS network to the Bellalin base adapter: it reports versions, checks integration
 * by class name, and passes bid-token requests to APSUtils.
 */
package ai.bellalin.mediation.adapters.aps

import ai.bellalin.sdk.adapters.AdapterSdkConfiguration
import ai.bellalin.sdk.adapters.BellalinBaseSDKAdapter
import com.amazon.device.ads.AdRegistration

public class APSSDKAdapter : BellalinBaseSDKAdapter {
    override fun getAdapterVersion(): String = "9.6.2.0-beta1"
    override fun getNetworkSDKVersion(): String = AdRegistration.getVersion()
    override fun isNetworkSDKIntegrated(): Boolean = checkIfNetworkSDKAdded("com.amazon.device.ads.AdRegistration")


    /**
     * Does no setup at load time; it returns an Error only when the integration check fails,
     * otherwise null.
     */
    override fun initOnAdLoad(adapterConfig: AdapterSdkConfiguration): Error? {
        return if(!isNetworkSDKIntegrated()){
            Error("APS SDK has not been added")
        } else {
            null
        }
    }
    /**
     * Passes the configuration straight to APSUtils.
     */
    override fun getBidToken(config:AdapterSdkConfiguration):String? {
        return APSUtils.getBidToken(config)
    }
}
