// Stand-in for Mintegral (com.mbridge.msdk.out): the SDK object and its initialisation. Init needs
// the app id and the app key of the configuration map it is given, which it keeps; the result is
// posted to the main looper.
package com.mbridge.msdk.out

import android.content.Context
import android.os.Handler
import android.os.Looper

object MBridgeSDKFactory {
    private val sdk = MBridgeSDK()

    fun getMBridgeSDK() = sdk
}

class MBridgeSDK {
    var configuration: Map<String, String?>? = null
        private set

    fun getMBConfigurationMap(appId: String?, appKey: String?) = mapOf("appId" to appId, "appKey" to appKey)

    fun init(configuration: Map<String, String?>, context: Context?, listener: SDKInitStatusListener?) {
        this.configuration = configuration
        val missing = when {
            configuration["appId"].isNullOrEmpty() -> "app id"
            configuration["appKey"].isNullOrEmpty() -> "app key"
            else -> null
        }
        Handler(Looper.getMainLooper()).post {
            if (missing == null) listener?.onInitSuccess() else listener?.onInitFail("Init failed: the $missing is empty")
        }
    }
}

interface SDKInitStatusListener {
    fun onInitSuccess()
    fun onInitFail(error: String?)
}
