/*
 * Starts the Vungle SDK for the mediation layer and supplies its bid tokens. initOnSDKInit checks
 * that the Vungle class can be loaded, reads APP_ID, then calls Vungle.init with a callback. Every
 * path ends in an onComplete call, where null means success.
 */
package ai.bellalin.mediation.adapters.vungle

import ai.bellalin.mediation.adapters.vungle.VungleUtils.SDK_NOT_FOUND
import ai.bellalin.mediation.adapters.vungle.VungleUtils.getAppId
import ai.bellalin.sdk.BellalinSdkInitializationListener
import ai.bellalin.sdk.adapters.AdapterSdkConfiguration
import ai.bellalin.sdk.adapters.BellalinBaseSDKAdapter
import com.vungle.warren.InitCallback
import com.vungle.warren.Vungle
import com.vungle.warren.error.VungleException

internal class VungleSDKAdapter : BellalinBaseSDKAdapter {

    private var listener: BellalinSdkInitializationListener? = null
    private var vungleInitCallback: InitCallback? = null

    override fun initOnSDKInit(
        adapterSdkConfig: AdapterSdkConfiguration,
        sdkListener: BellalinSdkInitializationListener
    ) {

        listener = sdkListener

        // Check if Vungle Android SDK is added in application through class reflection
        try {
            // If the Vungle class is missing from the app, the exception is caught and
            // SDK_NOT_FOUND is reported.
            Class.forName("com.vungle.warren.Vungle")
        } catch (e: Exception) {
            listener?.onComplete(Error(SDK_NOT_FOUND))
            listener = null
            return
        }

        val appId = getAppId(adapterSdkConfig)

        // getAppId returns null only when the key is absent. A present but empty APP_ID is passed
        // on to Vungle.init.
        if (appId == null) {
            sdkListener.onComplete(Error("APP_ID configuration is missing"))
        } else {

            vungleInitCallback = object : InitCallback {
                override fun onError(exception: VungleException?) {
                    // Falls back to a generic message when the exception or its message is null.
                    listener?.onComplete(
                        exception?.message?.let {
                            Error(it)
                        } ?: Error("Vungle SDK initialization failed")
                    )
                    // Both fields are cleared after reporting, so a later callback event finds no
                    // listener.
                    listener = null
                    vungleInitCallback = null
                }

                override fun onSuccess() {
                    listener?.onComplete(null)
                    listener = null
                    vungleInitCallback = null
                }

                override fun onAutoCacheAdAvailable(placementReferenceId: String?) {

                }
            }
            // The application context is passed rather than the caller's context.
            Vungle.init(appId, adapterSdkConfig.mContext.applicationContext, vungleInitCallback!!)
        }
    }

    override fun getBidToken(config: AdapterSdkConfiguration): String? {
        return Vungle.getAvailableBidTokens(config.mContext)
    }

    override fun getNetworkSDKVersion(): String {
        return "6.11.0"
    }
}
