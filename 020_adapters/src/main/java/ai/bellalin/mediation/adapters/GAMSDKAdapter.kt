/*
 * Connects the Google Mobile Ads SDK to the mediation SDK-adapter contract, with SDK startup moved
 * from SDK init to ad load.
 */
package ai.bellalin.mediation.adapters

import ai.bellalin.sdk.BellalinSdkInitializationListener
import ai.bellalin.sdk.adapters.AdapterSdkConfiguration
import ai.bellalin.sdk.adapters.BellalinBaseSDKAdapter
import ai.bellalin.sdk.adapters.BellalinBidListener

import android.annotation.SuppressLint

import com.google.android.gms.ads.MobileAds

class GAMSDKAdapter : BellalinBaseSDKAdapter {

    /**
     * Initialization is left to initOnAdLoad.
     */
    override fun initOnSDKInit(adapterSdkConfig: AdapterSdkConfiguration, sdkListener: BellalinSdkInitializationListener) {
        // Do nothing
    }

    @SuppressLint("MissingPermission")
    override fun initOnAdLoad(adapterConfig: AdapterSdkConfiguration): Error? {
        // Checks that the class is on the classpath before MobileAds is used, so a missing
        // dependency returns an Error instead of failing at the call below.
        try {
            Class.forName("com.google.android.gms.ads.MobileAds")
        } catch (e: Exception) {
            return Error(GAMUtils.SDK_NOT_ADDED)
        }

        MobileAds.initialize(adapterConfig.mContext);

        // Null signals successful initialization.
        return null
    }

    override fun getNetworkSDKVersion(): String {
        return MobileAds.getVersionString();
    }

    override fun getBidRequest(config: AdapterSdkConfiguration, bidListener: BellalinBidListener) {
        super.getBidRequest(config, bidListener)
    }
}
