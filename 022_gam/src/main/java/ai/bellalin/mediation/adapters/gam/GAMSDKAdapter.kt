/*
 * Connects the Google Mobile Ads SDK to the Bellalin base adapter: it checks that the SDK is
 * present before initializing it, and reports the SDK's version and a fixed adapter version.
 */
package ai.bellalin.mediation.adapters.gam

import ai.bellalin.sdk.adapters.AdapterSdkConfiguration
import ai.bellalin.sdk.adapters.BellalinBaseSDKAdapter

import android.annotation.SuppressLint

import com.google.android.gms.ads.MobileAds

class GAMSDKAdapter : BellalinBaseSDKAdapter {
    @SuppressLint("MissingPermission")
    override fun initOnAdLoad(adapterConfig: AdapterSdkConfiguration): Error? {
        // Returns an Error without calling MobileAds when the SDK is not detected; returning null
        // means initialization started.
        if (!isNetworkSDKIntegrated()) {
            return Error("GAM SDK has not been added")
        }
        MobileAds.initialize(adapterConfig.mContext)
        return null
    }

    override fun getNetworkSDKVersion(): String {
        return MobileAds.getVersion().toString()
    }

    override fun isNetworkSDKIntegrated(): Boolean {
        return checkIfNetworkSDKAdded(
            "com.google.android.gms.ads.MobileAds",
        )
    }

    override fun getAdapterVersion(): String {
        return "21.5.0.0-beta3"
    }
}
