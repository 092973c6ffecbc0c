/*
 * Connects the Mintegral SDK to the Bellalin mediation adapter interface. Initialization first
 * confirms that the Mintegral bid classes are present, then builds a configuration from the app id
 * and key, starts the Mintegral SDK and passes its success or failure on to the Bellalin listener.
 * Bid tokens come from the Mintegral BidManager for the configured context.
 */
package ai.bellalin.mediation.adapters.mintegral

import ai.bellalin.mediation.adapters.mintegral.utils.MintegralUtils
import ai.bellalin.sdk.BellalinSdkInitializationListener
import ai.bellalin.sdk.adapters.AdapterSdkConfiguration
import ai.bellalin.sdk.adapters.BellalinBaseSDKAdapter
import com.mbridge.msdk.mbbid.out.BidManager
import com.mbridge.msdk.out.MBridgeSDKFactory
import com.mbridge.msdk.out.SDKInitStatusListener

class MintegralSDKAdapter : BellalinBaseSDKAdapter {

    /**
     * This is held only while initialization is pending. Both callbacks clear it and the listener,
     * so the listener is told once per init.
     */
    private var mintegralInitCallback: SDKInitStatusListener? = null
    private var listener: BellalinSdkInitializationListener? = null

    override fun initOnSDKInit(
        adapterSdkConfig: AdapterSdkConfiguration,
        sdkListener: BellalinSdkInitializationListener
    ) {

        DependencyLoader.loadBid("com.mbridge.msdk.mbbid.out.BidManager")
        listener = sdkListener

        // If the bid SDK is missing, the listener gets an error and Mintegral init never starts.
        if (!DependencyLoader.isBidAdded) {
            // Error - Mintegral Bid SDK is not added
            listener?.onComplete(
                Error("The Mintegral BID SDK is not added")
            )
            return
        }

        // Either value may be null, and both are passed to the configuration map unchecked.
        val appId: String? = MintegralUtils.getAppId(adapterSdkConfig)
        val appKey: String? = MintegralUtils.getAppKey(adapterSdkConfig)

        val mbridgeSDK = MBridgeSDKFactory.getMBridgeSDK()
        val configMap = mbridgeSDK.getMBConfigurationMap(appId, appKey)

        mintegralInitCallback = object : SDKInitStatusListener {

            override fun onInitSuccess() {
                listener?.onComplete(null)
                listener = null
                mintegralInitCallback = null
            }


            override fun onInitFail(error: String?) {
                // A null error string still gives a non-null Error, so the listener still sees a
                // failure.
                listener?.onComplete(Error(error))
                listener = null
                mintegralInitCallback = null
            }
        }

        mbridgeSDK.init(configMap, adapterSdkConfig.mContext, mintegralInitCallback)
    }

    override fun getBidToken(config: AdapterSdkConfiguration): String? {
        return BidManager.getBuyerUid(config.mContext)
    }

    override fun getNetworkSDKVersion(): String {
        return "MAL_16.4.11"
    }

    /**
     * This checks the same class name that initialization passes to the bid loader.
     */
    override fun isNetworkSDKIntegrated(): Boolean {
        return checkIfNetworkSDKAdded("com.mbridge.msdk.mbbid.out.BidManager")
    }

    override fun getAdapterVersion(): String {
        return "16.4.11.0-beta4"
    }
}
