/*
 * Adapts Google Mobile Ads to the mediation base adapter: at ad load it first confirms the SDK is
 * integrated, then initializes MobileAds with the configured context; the other overrides report
 * versions.
 */
package ai.bellalin.mediation.adapters.gam

import ai.bellalin.sdk.adapters.AdapterSdkConfiguration
import ai.bellalin.sdk.adapters.BellalinBaseSDKAdapter
import android.annotation.SuppressLint
import com.google.android.gms.ads.MobileAds

class GAMSDKAdapter: BellalinBaseSDKAdapter {

    @SuppressLint("MissingPermission")
    override fun initOnAdLoad(
        adapterConfig: AdapterSdkConfiguration
    ): Error? {
        // A returned Error signals failure and null signals success.
        if(isNetworkSDKIntegrated().not()){
            return Error("GAM SDK has not been added")
        }
        MobileAds.initialize(adapterConfig.mContext)
        return null
    }

    override fun getNetworkSDKVersion(): String {
        return MobileAds.getVersion().toString()
    }

    /**
     * The class is named by a string rather than referenced directly.
     */
    override fun isNetworkSDKIntegrated() = checkIfNetworkSDKAdded("com.google.android.gms.ads.MobileAds")

    override fun getAdapterVersion() = "21.0.0.0-beta4"
}
