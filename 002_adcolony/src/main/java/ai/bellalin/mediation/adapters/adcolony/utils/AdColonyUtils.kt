package ai.bellalin.mediation.adapters.adcolony.utils

import ai.bellalin.sdk.adapters.AdapterAdConfiguration
import ai.bellalin.sdk.adapters.AdapterSdkConfiguration

/**
 *  Adcolony adapter utility class for util functions
 */
object AdColonyUtils {
  /**
   * Must match the fully qualified name of the AdColony entry class used for the presence check.
   */
  const val SDK_CLASS_NAME: String = "com.adcolony.sdk.AdColony"

  private const val EMPTY = ""

  /**
   * Reads the Adcolony app id from the network config, or an empty string if it is not set.
   */
  internal fun getAppId(config: AdapterSdkConfiguration): String =
      config.mNetworkConfig.optString("APP_ID", EMPTY)

  /**
   * Reads the Adcolony zone id from the line item config, or an empty string if it is not set.
   */
  internal fun getZoneId(config: AdapterAdConfiguration): String =
      config.mLineItemConfig.optString("ZONE_ID", EMPTY)

  /**
   * Returns null when no ad markup is present, so callers must treat that case separately from an
   * empty string.
   */
  internal fun getAdm(config: AdapterAdConfiguration): String? {
    return config.mAdMarkup?.toString()
  }

}
