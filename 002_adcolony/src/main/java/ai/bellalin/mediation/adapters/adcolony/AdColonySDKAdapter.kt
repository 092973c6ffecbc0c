/*
 * Connects the host mediation SDK's base adapter to the AdColony SDK. Initialization first runs
 * the integration check, then reads the app id from the network config and configures AdColony
 * with the Application context. Every path reports back exactly once through the listener: null on
 * success, or an Error saying which step stopped it. Version queries and bid token collection go
 * straight to AdColony.
 */
package ai.bellalin.mediation.adapters.adcolony

import ai.bellalin.mediation.adapters.adcolony.utils.AdColonyUtils
import ai.bellalin.sdk.BellalinSdkInitializationListener
import ai.bellalin.sdk.adapters.AdapterSdkConfiguration
import ai.bellalin.sdk.adapters.BellalinBaseSDKAdapter
import android.app.Application
import com.adcolony.sdk.AdColony

/**
 * Adcolony sdk adapter for initialising network SDK
 */
class AdColonySDKAdapter : ai.bellalin.sdk.adapters.BellalinBaseSDKAdapter {

  override fun initOnSDKInit(adapterSdkConfig: AdapterSdkConfiguration, sdkListener: ai.bellalin.sdk.BellalinSdkInitializationListener) {
    // 1. Check if the network SDK has been added in the app
    if (isNetworkSDKIntegrated()) {
      val appID = AdColonyUtils.getAppId(adapterSdkConfig)
      // AdColony.configure takes an Application, so the application context is type-checked here
      // before the cast on the next lines, and the listener gets an Error if it is not one.
      if (adapterSdkConfig.mContext.applicationContext is Application) {
        //  3. Initialize the network SDK
        val application = adapterSdkConfig.mContext.applicationContext as Application
        val isSDKInitialized = AdColony.configure(application, appID)

        // The Boolean returned by configure alone decides whether the listener sees success or an
        // error.
        if (isSDKInitialized) {
          sdkListener.onComplete(null)
        } else
          sdkListener.onComplete(
              Error("AdColony SDK is not Initialized"))
      } else {
        sdkListener.onComplete(Error("The context passed is not proper"))
      }
    } else {
      sdkListener.onComplete(Error("AdColony SDK has not been added"))
    }
  }

  override fun getNetworkSDKVersion(): String {
    return AdColony.getSDKVersion()
  }

  override fun isNetworkSDKIntegrated(): Boolean {
    return checkIfNetworkSDKAdded(AdColonyUtils.SDK_CLASS_NAME)
  }

  override fun getAdapterVersion(): String = "4.8.0.0-beta5"

  override fun getBidToken(config: AdapterSdkConfiguration): String? {
    return AdColony.collectSignals()
  }
}
