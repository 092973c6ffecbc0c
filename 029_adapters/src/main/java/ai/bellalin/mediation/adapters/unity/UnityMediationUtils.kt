/*
 * Holds the shared line-item lookup for the Unity adapters and the key names and messages they
 * report.
 */
package ai.bellalin.mediation.adapters.unity

import ai.bellalin.sdk.adapters.AdapterAdConfiguration

object UnityMediationUtils {
    fun getAdUnitId(adapterConfiguration: AdapterAdConfiguration): String {
        // This returns an empty string when PLACEMENT_ID is absent, and each adapter rejects that
        // empty value as an invalid config.
        return adapterConfiguration.mLineItemConfig.optString(PLACEMENT_ID, "")
    }

    const val BANNER_SIZE = "Banner Size"
    const val UNITY_GAME_ID = "GAME_ID"
    const val PLACEMENT_ID = "PLACEMENT_ID"
    const val ACTIVITY_CONTEXT = "Activity Context"
    const val MISSING_GAME_ID = "The gameId is either missing or invalid"
    const val SDK_NOT_ADDED = "The Unity SDK is not added."
    const val UNKNOWN_ERROR = "UNKNOWN ERROR"
}
