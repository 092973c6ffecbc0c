/*
 * Bridges the AdColony network SDK into the mediation SDK's adapter lifecycle. Initialization
 * checks that AdColony is on the classpath, reads an app id from the adapter configuration,
 * configures AdColony with the application context, and reports the outcome once through the
 * listener. Version and bid-token queries delegate directly to AdColony.
 */
package ai.bellalin.mediation.adapters.adcolony

import ai.bellalin.mediation.adapters.adcolony.utils.AdColonyUtils
import ai.bellalin.sdk.BellalinSdkInitializationListener
import ai.bellalin.sdk.adapters.AdapterSdkConfiguration
import ai.bellalin.sdk.adapters.BellalinBaseSDKAdapter
import android.app.Application
import com.adcolony.sdk.AdColony

class AdColonySDKAdapter : BellalinBaseSDKAdapter {

    override fun initOnSDKInit(
        adapterSdkConfig: AdapterSdkConfiguration,
        sdkListener: BellalinSdkInitializationListener
    ) {
        // This check runs before any AdColony call, so a missing library is reported as an error
        // instead of failing when the class is loaded.
        if (isNetworkSDKIntegrated().not()) {
            sdkListener.onComplete(Error("AdColony SDK has not been added"))
            return
        }

        val appId = AdColonyUtils.getAppId(adapterSdkConfig)

        // AdColony can only be configured with an Application context
        val context = adapterSdkConfig.mContext.applicationContext
        if (context is Application) {
            val isSDKInitialized = AdColony.configure(context , appId)
            // Passing a null error tells the listener that setup succeeded, and every branch calls
            // onComplete exactly once.
            if (isSDKInitialized) {
                sdkListener.onComplete(null)
            } else {
                sdkListener.onComplete(Error("AdColony SDK is not Initialized"))
            }
        } else {
            sdkListener.onComplete(Error("The context passed is not proper"))
        }

    }

    override fun isNetworkSDKIntegrated(): Boolean {
        return checkIfNetworkSDKAdded(className = "com.adcolony.sdk.AdColony")
    }

    override fun getAdapterVersion(): String {
      return  "4.8.0.0-beta6"
    }

    override fun getNetworkSDKVersion(): String {
        return AdColony.getSDKVersion()
    }

    override fun getBidToken(config: AdapterSdkConfiguration): String?{
    return AdColony.collectSignals()
    }
}
