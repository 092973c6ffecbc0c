/*
 * Reads the Vungle keys out of the mediation JSON configs and decodes base64 bid markup into a
 * UTF-8 string.
 */
package ai.bellalin.mediation.adapters.vungle

import ai.bellalin.sdk.adapters.AdapterAdConfiguration
import ai.bellalin.sdk.adapters.AdapterSdkConfiguration

import android.util.Base64

import kotlin.text.Charsets

object VungleUtils {

    const val SDK_CLASS_NAME = "com.vungle.warren.Vungle"

    const val APP_ID = "APP_ID"
    const val PLACEMENT_ID = "REFERENCE_ID"

    const val SDK_NOT_FOUND = "Vungle SDK has not been added"

    /**
     * Returns null only when the key is absent; a present key's value is converted by optString.
     */
    fun getAppId(adapterConfig: AdapterSdkConfiguration): String? {
        val networkConfig = adapterConfig.mNetworkConfig
        if (networkConfig.has(APP_ID)) {
            return networkConfig.optString(APP_ID)
        }
        return null
    }

    fun getPlacementId(adapterConfig: AdapterAdConfiguration): String? {
        val lineItemConfig = adapterConfig.mLineItemConfig
        if (lineItemConfig.has(PLACEMENT_ID)) {
            return lineItemConfig.optString(PLACEMENT_ID)
        }
        return null
    }

    fun getAdMarkup(adapterConfig: AdapterAdConfiguration): String? {
        return try {
            // Any failure, such as invalid base64 or a markup that is not a String, is caught and
            // becomes null, which validateConfigs reports as invalid markup; for example, aGk=
            // decodes to hi.
            val decodedBytes: ByteArray = Base64.decode(adapterConfig.mAdMarkup!! as String, Base64.DEFAULT)
            decodedBytes.toString(Charsets.UTF_8)
        }
        catch (ex: Exception) {
            null
        }
    }
}
