/*
 * Holds the Google Ad Manager adapter constants and helpers: reading the ad unit from line item
 * config, the texts used for failures and logs, and building the ad request with its request
 * agent.
 */
package ai.bellalin.mediation.adapters.gam

import ai.bellalin.sdk.adapters.AdapterAdConfiguration

import com.google.android.gms.ads.admanager.AdManagerAdRequest

object GAMUtils {
    const val SDK_CLASS_NAME = "com.google.android.gms.ads.MobileAds"
    /**
     * Adapter Config List
     * Keys looked up in the line item configuration
     */
    private const val AD_UNIT_ID = "AD_UNIT_ID"

    /**
     * Error Constants
     */
    const val SDK_NOT_ADDED = "GAM SDK has not been added"
    /**
     * Key names reported in InvalidAdapterConfig to say which setting was wrong.
     */
    const val AD_UNIT = "AdUnit Id"
    const val ACTIVITY_CONTEXT = "Activity Context"
    const val INVALID_ACTIVITY_CONTEXT = "Activity is not being passed correctly"
    const val REWARDED_INSTANCE_NOT_CREATED = "Either GAM Rewarded instance not created or it is not ready"
    const val INTERSTITIAL_INSTANCE_NOT_CREATED = "Either GAM Interstitial instance not created or it is not ready"
    const val BANNER_SIZE = "Banner Size"
    const val UNABLE_TO_RENDER = "Unable to render"


    const val MEDIATION_PARTNER_NAME = "InMobiMediation"


    /**
     * A missing AD_UNIT_ID key yields "", which validateConfigs then rejects as an invalid ad
     * unit.
     */
    fun getAdUnitId(mediationConfig: AdapterAdConfiguration): String {
        return mediationConfig.mLineItemConfig.run {
            if (!has(AD_UNIT_ID)) ""
            else optString(AD_UNIT_ID)
        }
    }

    fun createAdRequestBuilder(): AdManagerAdRequest.Builder {
        return AdManagerAdRequest.Builder()
    }


    /**
     * Marks the request with the given agent; the rewarded adapter passes MEDIATION_PARTNER_NAME.
     */
    fun updateAdRequestBuilderWith(builder: AdManagerAdRequest.Builder, requestAgent: String) {
        builder.setRequestAgent(requestAgent)
    }
}
