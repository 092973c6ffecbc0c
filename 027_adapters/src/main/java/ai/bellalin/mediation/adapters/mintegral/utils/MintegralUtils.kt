/*
 * Reads Mintegral ids and ad sizes from adapter configurations and decodes the bid ad markup. The
 * id getters fall back to EMPTY when a key is absent, so callers such as canProceed test for
 * emptiness rather than null.
 */
package ai.bellalin.mediation.adapters.mintegral.utils

import ai.bellalin.sdk.adapters.AdapterAdConfiguration
import ai.bellalin.sdk.adapters.AdapterSdkConfiguration
import android.util.Base64

internal object MintegralUtils {

    const val EMPTY = ""

    internal fun getAppId(config: AdapterSdkConfiguration): String? = config.mNetworkConfig.optString(APP_ID, EMPTY)
    internal fun getAppKey(config: AdapterSdkConfiguration): String? = config.mNetworkConfig.optString(APP_KEY, EMPTY)

    internal fun getAdUnitId(config: AdapterAdConfiguration): String? = config.mLineItemConfig.optString(AD_UNIT_ID, EMPTY)
    internal fun getPlacementId(config: AdapterAdConfiguration): String? = config.mNetworkConfig.optString(PLACEMENT_ID, EMPTY)
    /**
     * Width and height are null when the configuration carries no ad size.
     */
    internal fun getWidth(config: AdapterAdConfiguration): Int? = config.mAdSize?.width
    internal fun getHeight(config: AdapterAdConfiguration): Int? = config.mAdSize?.height

    // The ad markup arrives Base64-encoded; anything else or a decoding failure yields null
    internal fun getAdm(config: AdapterAdConfiguration): String? =
        try {
            val adMarkup = config.mAdMarkup
            when (adMarkup) {
                is String -> {
                    // Base64.decode throws IllegalArgumentException on malformed input, which the
                    // catch turns into null. The decoded bytes become text in the platform default
                    // charset, which is UTF-8 on Android.
                    val data = Base64.decode(adMarkup, Base64.DEFAULT)
                    String(data)
                }

                else -> null
            }
        } catch (exception: Exception) {
            null
        }
}
