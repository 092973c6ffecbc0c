/*
 * Connects the host SDK's adapter start-up to Unity Ads. initOnSDKInit first checks that Unity Ads
 * is present and that a game id is set. It then starts Unity initialization and forwards the
 * success or failure to the host listener. The pending Unity listener is held in unityInitCallback
 * until Unity reports back.
 */
package ai.bellalin.mediation.adapters.unity

import ai.bellalin.sdk.BellalinSdkInitializationListener
import ai.bellalin.sdk.adapters.AdapterSdkConfiguration
import ai.bellalin.sdk.adapters.BellalinBaseSDKAdapter
import android.content.Context
import com.unity3d.ads.IUnityAdsInitializationListener
import com.unity3d.ads.UnityAds
import com.unity3d.ads.UnityAds.UnityAdsInitializationError
import java.lang.ref.WeakReference

/**
 * The Unity SDK Adapter. Handles the SDK init flows
 */
class UnitySDKAdapter : BellalinBaseSDKAdapter {
    private var contextRef: WeakReference<Context?>? = null

    override fun initOnSDKInit(
        adapterSdkConfig: AdapterSdkConfiguration,
        sdkListener: BellalinSdkInitializationListener,
    ) {
        try {
            // Returns an error before any state changes when the Unity Ads classes are absent at
            // runtime.
            Class.forName("com.unity3d.ads.UnityAds")
        } catch (e: Exception) {
            sdkListener.onComplete(Error("The Unity SDK is not added."))
            return
        }

        this.contextRef = WeakReference<Context?>(adapterSdkConfig.mContext)

        // A missing GAME_ID yields the empty default, so absent and empty ids are both rejected
        // below.
        val unityNetworkId = adapterSdkConfig.mNetworkConfig.optString("GAME_ID", "")
        if (unityNetworkId.isEmpty()) {
            sdkListener.onComplete(Error("The gameId is either missing or invalid"))
            return
        }
        unityInitCallback = object : IUnityAdsInitializationListener {
            override fun onInitializationComplete() {
                sdkListener.onComplete(null)
                unityInitCallback = null
            }

            override fun onInitializationFailed(
                error: UnityAdsInitializationError?,
                message: String?,
            ) {
                // A null error code is reported as "UNKNOWN ERROR".
                val errorMessage = error?.name ?: "UNKNOWN ERROR"
                sdkListener.onComplete(Error(errorMessage))
                unityInitCallback = null
            }
        }
        // The third argument sets Unity test mode off.
        UnityAds.initialize(this.contextRef?.get(), unityNetworkId, false, unityInitCallback)
    }

    /**
     * No work is needed at ad load, and null means no error.
     */
    override fun initOnAdLoad(adapterConfig: AdapterSdkConfiguration): Error? = null

    override fun getNetworkSDKVersion(): String {
        return UnityAds.getVersion()
    }

    /**
     * Both Unity callbacks reset this to null after notifying the host listener.
     */
    internal var unityInitCallback: IUnityAdsInitializationListener? = null
}
