/*
 * Reads the AdMob ad unit id from a line item's configuration and holds the key names and messages
 * that the banner and interstitial adapters report when validation, loading or showing fails. Both
 * adapters call getAdUnitId first and treat a null or empty result as an invalid configuration.
 */
package ai.bellalin.mediation.adapters.admob

import ai.bellalin.sdk.adapters.AdapterAdConfiguration

object AdMobUtils {

    /**
     * Key read from the line item config, private because only getAdUnitId looks it up.
     */
    private const val AD_UNIT_ID                    = "AD_UNIT_ID"

    const val SDK_NOT_ADDED                         = "AdMob SDK not added"

    const val AD_UNIT                               = "AdUnit Id"

    const val BANNER_SIZE                           = "Banner size"

    const val CONTEXT                               = "Context"

    const val INVALID_ACTIVITY_CONTEXT              = "Activity is not being passed correctly"

    const val REWARDED_INSTANCE_NOT_CREATED         = "Either AdMob Rewarded instance not created " +
                                                    "or it is not ready"

    const val INTERSTITIAL_INSTANCE_NOT_CREATED     = "Either AdMob Interstitial instance not created " +
                                                    "or it is not ready"

    fun getAdUnitId(mediationConfig: AdapterAdConfiguration): String? {
        val lineItemConfig = mediationConfig.mLineItemConfig
        // A missing key gives null, while a present key is returned through optString as it is.
        return if (lineItemConfig.has(AD_UNIT_ID)){
            lineItemConfig.optString(AD_UNIT_ID)
        } else {
            null
        }
    }
}
