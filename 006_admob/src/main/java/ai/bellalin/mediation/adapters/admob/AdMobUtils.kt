/*
 * Holds the AdMob adapter's shared error and config-key message strings, and reads the ad unit id
 * out of a line-item configuration.
 */
package ai.bellalin.mediation.adapters.admob

import ai.bellalin.sdk.adapters.AdapterAdConfiguration

object AdMobUtils {

    const val SDK_NOT_ADDED = "AdMob SDK not added"
    const val AD_UNIT = "AdUnit Id"
    const val BANNER_SIZE = "Banner size"
    const val CONTEXT = "Context"

    const val REWARDED_INSTANCE_NOT_CREATED = "Either AdMob Rewarded instance not created or it is not ready"
    const val INTERSTITIAL_INSTANCE_NOT_CREATED = "Either AdMob Interstitial instance not created or it is not ready"
    const val UNABLE_TO_RENDER = "Unable to render"
    const val INVALID_ACTIVITY_CONTEXT = "Activity is not being passed correctly"

    private const val AD_UNIT_ID = "AD_UNIT_ID"

    /**
     * Returns null when the line-item config lacks the AD_UNIT_ID key; otherwise returns what
     * optString yields, which the native adapter still checks for emptiness.
     */
    fun getAdUnitId(mediationConfig: AdapterAdConfiguration): String? {
        return with(mediationConfig.mLineItemConfig) {
            if (!has(AD_UNIT_ID)) return null
            return@with optString(AD_UNIT_ID)
        }
    }
}
