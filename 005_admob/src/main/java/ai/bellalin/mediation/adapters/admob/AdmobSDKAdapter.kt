package ai.bellalin.mediation.adapters.admob

import ai.bellalin.sdk.BellalinSdkInitializationListener
import ai.bellalin.sdk.adapters.AdapterSdkConfiguration
import ai.bellalin.sdk.adapters.BellalinBaseSDKAdapter

import android.annotation.SuppressLint

import com.google.android.gms.ads.MobileAds

class AdmobSDKAdapter: BellalinBaseSDKAdapter {

    /* get Network SDK Version */
    override fun getNetworkSDKVersion(): String {
        return MobileAds.getVersion().toString()
    }

    /* when Publisher init sdk before ad requests */
    override fun initOnSDKInit(
        adapterSdkConfig: AdapterSdkConfiguration,
        sdkListener: BellalinSdkInitializationListener
    ) { }

    /* when Publisher sdk is not init and already making ad request */
    @SuppressLint("MissingPermission")
    override fun initOnAdLoad(adapterConfig: AdapterSdkConfiguration): Error? {
        try {
            // Probes for the AdMob class at runtime so a missing SDK produces an Error return
            // instead of a crash.
            Class.forName("com.google.android.gms.ads.MobileAds")
        } catch (e: Exception) {
            return Error("AdMob SDK not added")
        }

        // Initialize MobileAds
        MobileAds.initialize(adapterConfig.mContext)
        return null
    }

}
