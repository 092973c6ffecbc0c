package ai.bellalin.mediation.adapters.aps

import ai.bellalin.sdk.adapters.AdapterSdkConfiguration
import ai.bellalin.sdk.adapters.BellalinBaseSDKAdapter
import com.amazon.device.ads.AdRegistration

internal class APSSDKAdapter : BellalinBaseSDKAdapter {

    /**
     *  This method initalises APS related initialisation required on ad laod
     *
     *  @param adapterConfig     configuration used for initialising the sdk
     *
     */
    override fun initOnAdLoad(adapterConfig: AdapterSdkConfiguration): Error? {
        // Loading proceeds only when the APS class is present on the classpath; otherwise an Error
        // is returned instead of thrown, so callers must check for a non-null result.
        return if (isNetworkSDKIntegrated()) null
        else Error("APS SDK has not been added")
    }

    /**
     *  This method is used to get current SDK version
     *
     * @return current network sdk version
     */
    override fun getNetworkSDKVersion(): String = AdRegistration.getVersion()


    /**
     *  This method is used to determine when network is intergated in the pub app
     *
     * @return true - integration is done , false - integration not done
     */
    override fun isNetworkSDKIntegrated(): Boolean {
        // The check is by fully qualified class name, so it must be kept in step with the APS
        // package if that class moves.
        return checkIfNetworkSDKAdded("com.amazon.device.ads.AdRegistration")
    }

    /**
     *  This method is used to fetch the current adapter version
     *
     * @return adapter version
     */
    override fun getAdapterVersion() : String {
        // This string is returned verbatim and is not derived from the APS SDK version.
        return "9.7.0.0-beta3"
    }

    /**
     *  This method is used to fetch token for biding
     *
     * @return bid token or null
     */
    override fun getBidToken(config: AdapterSdkConfiguration): String? {
        // Token creation is left to APSUtils; a null result passes straight through to the caller.
        return APSUtils.getBidToken(config)
    }


}
