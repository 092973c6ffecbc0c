/*
 * Reads InMobi settings out of the mediation configuration objects and holds the key names and
 * messages the adapters use. Each lookup returns a sentinel instead of throwing. Placement and
 * account ids are read from JSON objects in the configurations, and ad markup is Base64-decoded
 * from a String.
 */
package ai.bellalin.mediation.adapters.inmobi

import ai.bellalin.sdk.adapters.AdapterAdConfiguration
import ai.bellalin.sdk.adapters.AdapterSdkConfiguration

import android.util.Base64

import org.json.JSONObject

object InMobiUtils {
    private const val KEY_ACCOUNT_ID = "ACCOUNT_ID"

    /**
     * There are three outcomes: a missing key gives null, a value readable as a long is returned
     * (for example 123, or the string "123", which getLong coerces), and anything else, such as
     * "abc", gives -1.
     */
    fun getPlacementId(adapterConfig: AdapterAdConfiguration): Long? {
        if (adapterConfig.mLineItemConfig.has(PLACEMENT_ID) ) {
            try {
                return adapterConfig.mLineItemConfig.getLong(PLACEMENT_ID)
            }catch (e: Exception) {
                // -1 marks a placement id that is present but not a valid number
                return -1
            }
        }
        return null
    }

    fun getAccountId(adapterConfig: AdapterSdkConfiguration): String? {
        if (adapterConfig.mNetworkConfig.has(KEY_ACCOUNT_ID)) {
            try {
                return adapterConfig.mNetworkConfig.getString(KEY_ACCOUNT_ID)
            } catch (e: Exception) {
                // A read error yields null, the same as a missing key, so callers cannot tell the
                // two apart.
                return null
            }
        }
        return null
    }

    fun getAdMarkup(adapterConfig: AdapterAdConfiguration): String? {
        try {
            // A null or non-String markup raises an exception here, as does malformed Base64; all
            // of these are caught below and give null.
            val decodedBytes = Base64.decode(adapterConfig.mAdMarkup!! as String, Base64.DEFAULT)
            // The decoded bytes are read with the platform default charset.
            return String(decodedBytes)
        } catch ( e: Exception) {
            return null
        }
    }

    const val INVALID_MARKUP = "Invalid Ad Markup"
    /**
     * Used as the key in the line-item config and as the key name in invalid-config reports.
     */
    const val PLACEMENT_ID = "PLACEMENT_ID"
    const val BANNER_SIZE = "Banner Size"
    const val CONTEXT = "Context"
    const val UNABLE_TO_RENDER = "Unable to render"
    const val SDK_NOT_ADDED = "InMobi SDK has not been added."
    /**
     * The class name that isNetworkSDKIntegrated looks up to decide whether the InMobi SDK is
     * present.
     */
    const val SDK_CLASS_NAME = "com.inmobi.sdk.InMobiSdk"
    const val INVALID_ACCOUNT_ID = "The accountId is either missing or invalid."

}
