/*
 * Hooks the GAM ad SDK into the base adapter: initialization first confirms the MobileAds class is
 * present, then starts MobileAds with the configured context and reports a missing SDK as a
 * returned Error.
 */
package ai.bellalin.mediation.adapters.gam

import ai.bellalin.sdk.adapters.AdapterSdkConfiguration
import ai.bellalin.sdk.adapters.BellalinBaseSDKAdapter
import android.annotation.SuppressLint
import com.google.android.gms.ads.MobileAds

class GAMSDKAdapter : BellalinBaseSDKAdapter {

    @SuppressLint("MissingPermission")
    override fun initOnAdLoad(adapterConfig: AdapterSdkConfiguration): Error? {
        // MobileAds is called only after its class was found.
        if (!isNetworkSDKIntegrated()) {
            return Error("GAM SDK has not been added")
        }
        MobileAds.initialize(adapterConfig.mContext)
        // A null return means initialization succeeded.
        return null
    }

    override fun getNetworkSDKVersion(): String {
        return MobileAds.getVersion().toString()
    }

    override fun isNetworkSDKIntegrated(): Boolean {
        return checkIfNetworkSDKAdded("com.google.android.gms.ads.MobileAds")
    }

    override fun getAdapterVersion(): String {
        // This is a fixed string, unlike the network version read from MobileAds at runtime.
        return "21.5.0.0-beta1"
    }
}
