/*
 * Holds the key names and messages shared by the Unity adapters and reads the placement id from a
 * line item.
 */
package ai.bellalin.mediation.adapters

import ai.bellalin.sdk.adapters.AdapterAdConfiguration

public object UnityMediationUtils {

    const val PLACEMENT_ID = "PLACEMENT_ID"
    const val UNITY_GAME_ID = "GAME_ID"
    const val BANNER_SIZE = "Banner Size"
    const val MISSING_GAME_ID = "The gameId is either missing or invalid"
    const val SDK_NOT_ADDED = "The Unity SDK is not added."
    const val ACTIVITY_CONTEXT = "Activity Context"
    const val UNKNOWN_ERROR = "UNKNOWN ERROR"

    /**
     * A missing PLACEMENT_ID entry returns an empty string, which both adapters reject as an
     * invalid key.
     */
    fun getAdUnitId(adapterConfiguration: AdapterAdConfiguration): String {
        return adapterConfiguration.mLineItemConfig.optString(PLACEMENT_ID, "")
    }

}
