/*
 * Initializes the Google Mobile Ads SDK for the adapter and reports its version. Failure is
 * returned as an Error value rather than thrown, and null means success.
 */
package ai.bellalin.mediation.adapters.gam

import ai.bellalin.sdk.adapters.AdapterSdkConfiguration
import ai.bellalin.sdk.adapters.BellalinBaseSDKAdapter

import android.annotation.SuppressLint

import com.google.android.gms.ads.MobileAds

class GAMSDKAdapter : BellalinBaseSDKAdapter {

    /**
     * Initialise Network Provider SDK
     */
    @SuppressLint("MissingPermission")
    override fun initOnAdLoad(adapterConfig: AdapterSdkConfiguration): Error? {
        // Initialization is skipped when the MobileAds class cannot be found.
        if (!isNetworkSDKIntegrated()) {
            return Error(GAMUtils.SDK_NOT_ADDED)
        }

        MobileAds.initialize(adapterConfig.mContext)
        return null
    }
    override fun getNetworkSDKVersion(): String = MobileAds.getVersion().toString()
    /**
     * Passes the MobileAds class name to the base class presence check.
     */
    override fun isNetworkSDKIntegrated(): Boolean = checkIfNetworkSDKAdded(GAMUtils.SDK_CLASS_NAME)
    override fun getAdapterVersion(): String = "21.5.0.0-beta6"

}
