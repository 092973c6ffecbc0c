/*
 * Reads AdColony settings from mediation configs. The app id comes from the network config and the
 * zone id from the line item config, and each falls back to EMPTY when its key is missing. Ad
 * markup is returned as nullable text.
 */
package ai.bellalin.mediation.adapters.adcolony.utils

import ai.bellalin.sdk.adapters.AdapterAdConfiguration
import ai.bellalin.sdk.adapters.AdapterSdkConfiguration

object AdColonyUtils {
    const val SDK_CLASS_NAME: String = "com.adcolony.sdk.AdColony"
    private const val EMPTY = ""

    internal fun getAppId(config: AdapterSdkConfiguration): String {
        return config.mNetworkConfig.optString(APP_ID, EMPTY)
    }

    internal fun getZoneId(config: AdapterAdConfiguration): String {
        return config.mLineItemConfig.optString(ZONE_ID, EMPTY)
    }

    internal fun getAdm(adapterConfig: AdapterAdConfiguration): String? {
        return adapterConfig.mAdMarkup?.toString()
    }
}
