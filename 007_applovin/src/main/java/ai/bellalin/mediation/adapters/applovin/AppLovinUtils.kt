/*
 * Reads AppLovin settings from the adapter's JSON configs and from the app manifest, and turns
 * AppLovin's numeric error codes into readable messages. getSDKKeyFromConfig also caches the key
 * it finds in sdkKey. The banner adapter falls back on that cached key when the manifest has none,
 * so a key only reaches the banner path after this method has run.
 */
package ai.bellalin.mediation.adapters.applovin

import ai.bellalin.common.utils.Logger
import ai.bellalin.sdk.adapters.AdapterAdConfiguration
import ai.bellalin.sdk.adapters.AdapterSdkConfiguration
import android.content.pm.PackageManager

@Suppress("OptionalUsedAsFieldOrParameterType")
internal object AppLovinUtils {

    /**
     * Meta-data name looked up in the application's manifest by isSDKKeyPresentInManifest.
     */
    private const val APP_LOVIN_MANIFEST_SDK_KEY = "applovin.sdk.key"
    /**
     * JSON key for the zone id in the line-item config; the banner adapter also uses it as the key
     * name when it reports an invalid config.
     */
    const val ZONE_ID = "ZONE_ID"
    const val SDK_KEY = "SDK_KEY"
    const val SDK_NOT_ADDED = "AppLovin SDK not added"
    const val ACTIVITY_CONTEXT = "Activity context"
    const val BANNER_SIZE = "Banner Size"
    /**
     * Minimum sizes for the banner size mapping: 728x90 or more maps to LEADER, otherwise 320x50
     * or more maps to BANNER, and anything smaller maps to no format.
     */
    const val BANNER_WIDTH = 320
    const val BANNER_HEIGHT = 50
    const val LEADER_WIDTH = 728
    const val LEADER_HEIGHT = 90
    /**
     * Process-wide cache that only getSDKKeyFromConfig writes. It stays null until that method
     * finds a key.
     */
    var sdkKey: String? = null

    /**
     * Returns an empty string when the key is absent; the banner adapter rejects an empty zone id
     * as invalid config.
     */
    fun getZoneId(adapterConfig: AdapterAdConfiguration): String {
        val config = adapterConfig.mLineItemConfig
        return if (!config.has(ZONE_ID)) {
            ""
        } else {
            config.optString(ZONE_ID)
        }
    }

    /**
     * When SDK_KEY is absent it returns null and leaves any earlier cached sdkKey untouched. When
     * present, it overwrites the cache and returns it.
     */
    fun getSDKKeyFromConfig(adapterConfig: AdapterSdkConfiguration): String? {
        val config = adapterConfig.mNetworkConfig
        return if (!config.has(SDK_KEY)) {
            null
        } else {
            sdkKey = config.optString(SDK_KEY)
            return sdkKey
        }
    }

    /**
     * True only when the manifest meta-data bundle exists and holds a non-empty key. A failed
     * package lookup is logged and yields false.
     */
    fun isSDKKeyPresentInManifest(adapterConfig: AdapterSdkConfiguration): Boolean {
        var isSdkKeyPresent = false
        try {
            val packageManager = adapterConfig.mContext.packageManager
            val ai = packageManager.getApplicationInfo(
                    adapterConfig.mContext.packageName,
                    PackageManager.GET_META_DATA
            )
            val bundle = ai.metaData
            if (bundle != null) {
                val appLovinSdkKey = bundle.getString(APP_LOVIN_MANIFEST_SDK_KEY)
                isSdkKeyPresent = !appLovinSdkKey.isNullOrEmpty()
            }
        } catch (e: PackageManager.NameNotFoundException) {
            // Log level 1 is the error level
            Logger.log(1, "AppLovin SDK Key", e.message ?: "Error in getting applovin sdk key")
        }
        return isSdkKeyPresent
    }

    /**
     * Codes not listed here return null, and callers pass that null on as the error message.
     */
    fun getErrorMessageFromErrorCodes(errorCode: Int): String? {
        return when (errorCode) {
            204 -> "No Fill"
            -1 -> "Unspecified error"
            -6 -> "Unable to render ad"
            -7 -> "Invalid Zone"
            -8 -> "Invalid Ad Token"
            -22 -> "SDK Disabled"

            -200 -> "Unable to precache resources"
            -201 -> "Unable to precache image resources"
            -202 -> "Unable to precache video resources"

            -300 -> "Incentivized no ad  preloaded"
            -400 -> "Incentivized unknown server error"
            -500 -> "Incentivized server timeout"
            -600 -> "Incentivized user closed video"
            -1001 -> "Fetch Timeout"
            -1009 -> "No Network"

            -800 -> "Invalid Response"
            -900 -> "Invalid Url"
            else -> null
        }
    }
}
