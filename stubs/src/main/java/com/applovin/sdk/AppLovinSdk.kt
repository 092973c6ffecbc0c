// Stand-in for AppLovin (com.applovin.sdk): the SDK, one instance per SDK key. The key comes from
// the caller or from the app manifest's "applovin.sdk.key" meta-data; initialisation fails when it
// is empty. The result is posted to the main looper.
package com.applovin.sdk

import android.content.Context
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper

class AppLovinSdk private constructor(private val sdkKey: String?) {
    var isInitialized = false
        private set
    val adService = AppLovinAdService()

    fun initializeSdk(listener: SdkInitializationListener) {
        Handler(Looper.getMainLooper()).post {
            isInitialized = !sdkKey.isNullOrEmpty()
            listener.onSdkInitialized(if (isInitialized) AppLovinSdkConfiguration() else null)
        }
    }

    fun interface SdkInitializationListener {
        fun onSdkInitialized(configuration: AppLovinSdkConfiguration?)
    }

    companion object {
        const val VERSION = "11.11.3"
        private val instances = HashMap<String?, AppLovinSdk>()

        fun getInstance(context: Context?): AppLovinSdk = getInstance(
            context?.run { packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA).metaData }
                ?.getString("applovin.sdk.key"),
            AppLovinSdkSettings(context), context
        )

        fun getInstance(sdkKey: String?, settings: AppLovinSdkSettings?, context: Context?): AppLovinSdk =
            instances.getOrPut(sdkKey) { AppLovinSdk(sdkKey) }
    }
}

/** What the SDK was initialised with. */
class AppLovinSdkConfiguration internal constructor()

/** The SDK's settings. */
class AppLovinSdkSettings(context: Context?)
