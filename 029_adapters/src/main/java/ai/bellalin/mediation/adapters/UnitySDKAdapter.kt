/*
 * Initializes the Unity Ads SDK for the mediation layer and reports the outcome through one
 * onComplete call: null on success, an Error otherwise. It first confirms the Unity classes are on
 * the classpath, then requires a non-empty GAME_ID from the network configuration before calling
 * UnityAds.initialize.
 */
package ai.bellalin.mediation.adapters

import ai.bellalin.sdk.BellalinSdkInitializationListener
import ai.bellalin.sdk.adapters.AdapterSdkConfiguration
import ai.bellalin.sdk.adapters.BellalinBaseSDKAdapter

import com.unity3d.ads.IUnityAdsInitializationListener
import com.unity3d.ads.UnityAds
import com.unity3d.ads.UnityAds.UnityAdsInitializationError

class UnitySDKAdapter : BellalinBaseSDKAdapter {

    override fun initOnSDKInit(adapterSdkConfig: AdapterSdkConfiguration, sdkListener: BellalinSdkInitializationListener) {
        try {
            // Throws when the Unity library is absent, so the adapter reports an Error instead of
            // failing at the first UnityAds call.
            Class.forName("com.unity3d.ads.UnityAds")
        }catch (e:Exception){
            sdkListener.onComplete(Error("The Unity SDK is not added."))
            return
        }
        // A missing key yields the empty default, which the check below rejects just like an empty
        // value.
        val unityId = adapterSdkConfig.mNetworkConfig.optString("GAME_ID","")

        if(unityId.isEmpty()) {
            sdkListener.onComplete(Error("The gameId is either missing or invalid"))
            return
        }

        UnityAds.initialize(adapterSdkConfig.mContext, unityId,false, true, object :
            IUnityAdsInitializationListener {
            override fun onInitializationComplete() {
                sdkListener.onComplete(null)
            }

            override fun onInitializationFailed(
                error: UnityAdsInitializationError?,
                message: String?
            ) {
                // Only the error's enum name is reported; Unity's message text is dropped.
                sdkListener.onComplete(Error(error?.name ?: "UNKNOWN ERROR"))
            }
        })
    }

    override fun initOnAdLoad(adapterConfig: AdapterSdkConfiguration): Error? {
        return null
    }

    override fun getNetworkSDKVersion(): String {
        return UnityAds.getVersion()
    }
}
