/*
 * Initializes the AdColony SDK for the mediation layer and reports the result to an initialization
 * listener: null on success, or an Error holding one of the error-message constants. The other
 * overrides report version strings and supply a bid token from AdColony's collected signals.
 */
package ai.bellalin.mediation.adapters.adcolony

import ai.bellalin.mediation.adapters.adcolony.utils.AdColonyUtils
import ai.bellalin.mediation.adapters.adcolony.utils.AdColonyUtils.SDK_CLASS_NAME
import ai.bellalin.mediation.adapters.adcolony.utils.SDK_NOT_ADDED
import ai.bellalin.mediation.adapters.adcolony.utils.SDK_NOT_INITIALIZED
import ai.bellalin.mediation.adapters.adcolony.utils.WRONG_CONTEXT
import ai.bellalin.sdk.BellalinSdkInitializationListener
import ai.bellalin.sdk.adapters.AdapterSdkConfiguration
import ai.bellalin.sdk.adapters.BellalinBaseSDKAdapter

import android.app.Application

import com.adcolony.sdk.AdColony

/**
 * Starts the AdColony SDK for Bellalin mediation. Every path through initOnSDKInit calls the listener
 * exactly once.
 */
class AdColonySDKAdapter : BellalinBaseSDKAdapter {
    override fun initOnSDKInit(adapterSdkConfig: AdapterSdkConfiguration,
                               sdkListener: BellalinSdkInitializationListener) {

        //Check if SDK exists
        if (!isNetworkSDKIntegrated()) {
            // Returning here keeps the AdColony calls below from running when the SDK class check
            // fails.
            sdkListener.onComplete(Error(SDK_NOT_ADDED))
            return
        }

        // Without an APP_ID entry this is the EMPTY fallback, which is still passed on to
        // configure.
        val appId = AdColonyUtils.getAppId(adapterSdkConfig)
        val context = adapterSdkConfig.mContext.applicationContext
        // configure is given an Application, so the app-level context is tested here rather than
        // mContext itself.
        if (context is Application) {
            val isSDKInitialized = AdColony.configure(
                context,
                appId
            )
            // The Boolean from configure alone decides between success and the SDK_NOT_INITIALIZED
            // error.
            if (isSDKInitialized) sdkListener.onComplete(null)
            else sdkListener.onComplete(Error(SDK_NOT_INITIALIZED))
        } else {
            sdkListener.onComplete(Error(WRONG_CONTEXT))
        }

    }

    override fun getNetworkSDKVersion(): String = AdColony.getSDKVersion()

    override fun isNetworkSDKIntegrated(): Boolean =
        checkIfNetworkSDKAdded(SDK_CLASS_NAME)

    override fun getAdapterVersion(): String = "4.8.0.0-beta7"

    override fun getBidToken(config: AdapterSdkConfiguration): String? = AdColony.collectSignals()
}
