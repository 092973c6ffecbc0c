package ai.bellalin.mediation.adapters.vungle

import ai.bellalin.sdk.adapters.AdapterAdConfiguration
import ai.bellalin.sdk.adapters.AdapterSdkConfiguration
import android.util.Base64
import org.json.JSONObject

/**
 * Key names and lookup helpers shared by the Vungle adapters.
 */
internal object VungleUtils {
    const val PLACEMENT_ID = "REFERENCE_ID"
    const val APP_ID = "APP_ID"
    const val SDK_NOT_FOUND = "Vungle SDK is not added"

    /**
     * Get app id from ad configuration [AdapterSdkConfiguration.mNetworkConfig]
     *
     * @param adapterConfig The SDK adapter configuration extracted from publisher configuration object
     *
     * @return App id value
     */
    fun getAppId(adapterConfig: AdapterSdkConfiguration): String? {
        val networkConfig: JSONObject = adapterConfig.mNetworkConfig
        // A missing key gives null; a present key with a non-string value comes back from
        // optString as its string form.
        if (!networkConfig.has(APP_ID)) {
            return null
        }
        return networkConfig.optString(APP_ID)
    }

    /**
     * Get placement id (reference id) from ad configuration [AdapterAdConfiguration.mLineItemConfig]
     *
     * @param adapterConfig The ad adapter configuration extracted from ad object
     *
     * @return placement id value
     */
    fun getPlacementId(adapterConfig: AdapterAdConfiguration): String? {
        val lineItemConfig: JSONObject = adapterConfig.mLineItemConfig
        if (!lineItemConfig.has(PLACEMENT_ID)) {
            return null
        }
        return lineItemConfig.optString(PLACEMENT_ID)
    }

    /**
     * Get ad markup from ad configuration [AdapterAdConfiguration.mAdMarkup]
     *
     * @param adapterConfig The ad adapter configuration extracted from ad object
     *
     * @return ad markup
     */
    fun getAdMarkup(adapterConfig: AdapterAdConfiguration): String? {
        return try {
            // A cast failure or invalid base64 is caught below
            // and becomes null.
            val decodedBytes = Base64.decode(adapterConfig.mAdMarkup!! as String, Base64.DEFAULT)
            // The decoded bytes are turned into text with the platform default charset.
            return String(decodedBytes)
        } catch (e: Exception) {
            null
        }
    }
}
