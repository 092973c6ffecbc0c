/*
 * Holds the shared labels and messages that the GAM adapters report, and reads the ad unit id from
 * a line item config.
 */
package ai.bellalin.mediation.adapters

import ai.bellalin.sdk.adapters.AdapterAdConfiguration

object GAMUtils {
    private const val AD_UNIT_ID = "AD_UNIT_ID"

    const val SDK_NOT_ADDED = "GAM SDK not added"
    const val AD_UNIT = "AdUnit Id"
    const val ACTIVITY_CONTEXT = "Activity Context"
    const val INVALID_ACTIVITY_CONTEXT = "Activity is not being passed correctly"
    const val REWARDED_INSTANCE_NOT_CREATED = "Either GAM Rewarded instance not created or it is not ready"
    const val INTERSTITIAL_INSTANCE_NOT_CREATED = "Either GAM Interstitial instance not created or it is not ready"
    const val BANNER_SIZE = "Banner Size"

    /**
     * Returns an empty string when the key is absent, which the rewarded adapter treats as an
     * invalid ad unit config.
     */
    fun getAdUnitId(mediationConfig: AdapterAdConfiguration): String {
        return with(mediationConfig.mLineItemConfig) {
            if (has(AD_UNIT_ID))
                optString(AD_UNIT_ID)
            else
                ""
        }
    }
}
