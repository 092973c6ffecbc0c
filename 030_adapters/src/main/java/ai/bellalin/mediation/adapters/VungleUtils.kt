/*
 * Reads the Vungle keys from the mediation configuration: the app id from the network config and
 * the placement id from the line-item config under REFERENCE_ID. Each getter returns null when its
 * key is absent.
 */
package ai.bellalin.mediation.adapters

import ai.bellalin.sdk.adapters.AdapterAdConfiguration
import ai.bellalin.sdk.adapters.AdapterSdkConfiguration

object VungleUtils {

    const val APP_ID = "APP_ID"
    const val PLACEMENT_ID = "REFERENCE_ID"
    const val SDK_NOT_FOUND = "Vungle SDK is not added"

    fun getAppId(adapterConfig: AdapterSdkConfiguration): String? {
        val config = adapterConfig.mNetworkConfig
        // has decides absence, so a missing key gives null rather than optString's default.
        return if (config.has(APP_ID)) {
            config.optString(APP_ID)
        } else {
            null
        }
    }

    fun getPlacementId(adapterConfig: AdapterAdConfiguration): String? {
        val config = adapterConfig.mLineItemConfig
        return if (config.has(PLACEMENT_ID)) {
            config.optString(PLACEMENT_ID)
        } else {
            null
        }
    }
}
