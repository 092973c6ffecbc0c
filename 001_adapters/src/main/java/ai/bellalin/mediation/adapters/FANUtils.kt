/*
 * Holds the keys and messages that the adapters put in their load failures, and reads the
 * placement ID from a line item's JSON config.
 */
package ai.bellalin.mediation.adapters

import ai.bellalin.sdk.adapters.AdapterAdConfiguration

import org.json.JSONObject

internal object FANUtils {

    const val SDK_NOT_FOUND = "The Facebook SDK is not added."

    const val KEY_PLACEMENT = "PLACEMENT_ID"

    const val BANNER_SIZE = "Banner Size"

    fun getPlacementId(adapterConfig: AdapterAdConfiguration): String? {
        val config: JSONObject = adapterConfig.mLineItemConfig
        // A config without this key gives null.
        if (!config.has(KEY_PLACEMENT)) return null
        return config.optString(KEY_PLACEMENT, null)
    }

}
