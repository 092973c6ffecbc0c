/*
 * Initializes the Mintegral SDK for the mediation layer and supplies its bid token and version
 * string. initOnSDKInit asks DependencyLoader to load the BidManager class by name and reports
 * SDK_BID_NOT_FOUND immediately if isBidAdded is false. Otherwise it builds a configuration map
 * from the app id and key and starts init. The init callback reports success or failure and clears
 * both stored references. getBidToken reads the buyer uid from BidManager.
 */
package ai.bellalin.mediation.adapters.mintegral

import ai.bellalin.mediation.adapters.mintegral.utils.MintegralUtils
import ai.bellalin.mediation.adapters.mintegral.utils.M_BRIDGE_SDK_BID_MANAGER_CLASS_NAME
import ai.bellalin.mediation.adapters.mintegral.utils.SDK_BID_NOT_FOUND
import ai.bellalin.sdk.BellalinSdkInitializationListener
import ai.bellalin.sdk.adapters.AdapterSdkConfiguration
import ai.bellalin.sdk.adapters.BellalinBaseSDKAdapter
import com.mbridge.msdk.mbbid.out.BidManager
import com.mbridge.msdk.out.MBridgeSDKFactory
import com.mbridge.msdk.out.SDKInitStatusListener

internal class MintegralSDKAdapter : BellalinBaseSDKAdapter {

    private var listener: BellalinSdkInitializationListener? = null
    /**
     * Held in a field until init reports back, then set to null.
     */
    private var mintegralInitCallback: SDKInitStatusListener? = null

    override fun initOnSDKInit(adapterSdkConfig: AdapterSdkConfiguration, sdkListener: BellalinSdkInitializationListener) {
        DependencyLoader.loadBid(M_BRIDGE_SDK_BID_MANAGER_CLASS_NAME)
        // The listener is stored before the dependency check so that the early failure path can
        // report through it.
        this.listener = sdkListener
        if (!DependencyLoader.isBidAdded) {
            listener?.onComplete(Error(SDK_BID_NOT_FOUND))
            return
        }

        val appId = MintegralUtils.getAppId(adapterSdkConfig)
        val appKey = MintegralUtils.getAppKey(adapterSdkConfig)
        val msdk = MBridgeSDKFactory.getMBridgeSDK()
        val map = msdk.getMBConfigurationMap(appId, appKey)
        mintegralInitCallback = object : SDKInitStatusListener {
            override fun onInitSuccess() {
                // A null error signals success. Clearing the listener afterwards means any
                // repeated callback finds it null and reports nothing.
                listener?.onComplete(null)
                listener = null
                mintegralInitCallback = null
            }

            override fun onInitFail(error: String?) {
                listener?.onComplete(Error(error))
                listener = null
                mintegralInitCallback = null
            }
        }
        msdk.init(map, adapterSdkConfig.mContext, mintegralInitCallback)
    }

    override fun getBidToken(config: AdapterSdkConfiguration): String? {
        return BidManager.getBuyerUid(config.mContext)
    }

    override fun getNetworkSDKVersion(): String = "MAL_16.1.41"
}
