/*
 * Holds key names and messages, plus helpers that read the placement ID from the line-item JSON
 * and decode the base64 ad markup into UTF-8 text.
 */
package ai.bellalin.mediation.adapters.fan

import ai.bellalin.sdk.adapters.AdapterAdConfiguration

import android.util.Base64

import kotlin.text.Charsets

import org.json.JSONObject

 object FANUtils {

    const val KEY_PLACEMENT = "PLACEMENT_ID"
    const val BANNER_SIZE = "Banner Size"
    const val ACTIVITY_CONTEXT = "Activity Context"
    const val INVALID_MARKUP = "Invalid Ad Markup"
    const val UNABLE_TO_RENDER = "Unable to render"
    const val SDK_NOT_FOUND = "The Facebook SDK is not added."

    fun getPlacementId(adapterConfig: AdapterAdConfiguration): String? {
        val config = adapterConfig.mLineItemConfig
        // A missing key yields null, which load reports as an invalid config for KEY_PLACEMENT.
        if (!config.has(KEY_PLACEMENT))
            return null
        return config.optString(KEY_PLACEMENT, null)
    }

    fun getAdMarkup(adapterConfig: AdapterAdConfiguration): String? {
        return try {
            // Null or non-String markup, and malformed base64, all throw here. The catch turns
            // every such case into null.
            Base64.decode(adapterConfig.mAdMarkup!! as String, Base64.DEFAULT).toString(Charsets.UTF_8)
        } catch (e: Exception) {
            null
        }
    }
}
