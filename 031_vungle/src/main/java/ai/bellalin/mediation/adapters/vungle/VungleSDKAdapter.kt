/*
 * Initializes the Vungle SDK and reports the outcome through a single-use listener. initOnSDKInit
 * first checks that the Vungle class is on the classpath, then reads the app id and calls
 * Vungle.init with an InitCallback kept in a field. Success or error completes the listener and
 * clears both fields, so any later callback reports nothing. It also reports the adapter and
 * network versions and supplies bid tokens.
 */
package ai.bellalin.mediation.adapters.vungle

import ai.bellalin.sdk.BellalinSdkInitializationListener
import ai.bellalin.sdk.adapters.AdapterSdkConfiguration
import ai.bellalin.sdk.adapters.BellalinBaseSDKAdapter

import com.vungle.warren.InitCallback
import com.vungle.warren.Vungle
import com.vungle.warren.error.VungleException

class VungleSDKAdapter : BellalinBaseSDKAdapter {

    private var listener: BellalinSdkInitializationListener? = null
    private var vungleInitCallback: InitCallback? = null

    override fun getAdapterVersion(): String {
        return "6.11.0.0-beta3"
    }

    override fun getNetworkSDKVersion(): String {
        return "6.11.0"
    }

    override fun isNetworkSDKIntegrated(): Boolean {
        // Presence is detected by class name, so this check does not call any Vungle API.
        return checkIfNetworkSDKAdded(VungleUtils.SDK_CLASS_NAME)
    }

    override fun initOnSDKInit(
        adapterSdkConfig: AdapterSdkConfiguration,
        sdkListener: BellalinSdkInitializationListener
    ) {
        listener = sdkListener

        if (!isNetworkSDKIntegrated()) {
            listener?.onComplete(
                Error(VungleUtils.SDK_NOT_FOUND)
            )
            listener = null
            return
        }

        val appId = VungleUtils.getAppId(adapterSdkConfig)
        // An empty APP_ID is still non-null and reaches Vungle.init; only an absent key takes the
        // error branch below.
        appId?.let{
            vungleInitCallback = object : InitCallback {
                override fun onSuccess() {
                    listener?.onComplete(null)
                    listener = null
                    vungleInitCallback = null
                }

                override fun onError(exception: VungleException?) {
                    val message = exception?.message ?: "Vungle SDK initialization failed"
                    listener?.onComplete(
                        Error(message)
                    )
                    listener = null
                    vungleInitCallback = null
                }

                override fun onAutoCacheAdAvailable(placementId: String?) {
                    // Callback notifying when an ad is available for a placement with auto-cache enabled.
                }
            }

            Vungle.init(
                it,
                adapterSdkConfig.mContext.applicationContext,
                vungleInitCallback!!
            )
        } ?: sdkListener.onComplete(Error("APP_ID configuration is missing"))
    }

    override fun getBidToken(config: AdapterSdkConfiguration): String? {
        return Vungle.getAvailableBidTokens(config.mContext)
    }
}
