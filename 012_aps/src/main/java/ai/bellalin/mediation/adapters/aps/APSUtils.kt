/*
 * Reads the APS header-bid result from a configuration and derives what the adapters need: slot
 * UUID, rendering bundle and a bid token, plus shared keys and messages. Every accessor goes
 * through getBidResponse, so a missing, errored or empty bid makes each of them return null.
 */
package ai.bellalin.mediation.adapters.aps

import ai.bellalin.common.utils.Logger
import ai.bellalin.sdk.adapters.AdapterAdConfiguration
import ai.bellalin.sdk.adapters.AdapterSdkConfiguration
import android.os.Bundle
import com.amazon.device.ads.AdError
import com.amazon.device.ads.DTBAdResponse
import com.amazon.device.ads.SDKUtilities
import org.json.JSONObject

object APSUtils {
    const val SDK_CLASS_NAME = "com.amazon.device.ads.AdRegistration"
    const val SDK_NOT_ADDED = "APS SDK has not been added"
    /**
     * Key under which the APS bid is looked up in hbBids.
     */
    const val KEY_HBBID_APS = "APS"
    /**
     * Field names used in the JSON bid token.
     */
    const val KEY_UUID = "key"
    const val KEY_PRICE_POINT = "price_point"
    const val SLOT_UUID = "Slot UUID"
    const val BANNER_SIZE = "Banner size"
    const val CONTEXT = "Context"
    const val INVALID_ACTIVITY_CONTEXT = "Activity is not being passed correctly"
    const val INTERSTITIAL_INSTANCE_NOT_CREATED = "Either APS Interstitial instance not created or it is not ready"
    const val REWARDED_INSTANCE_NOT_CREATED = "Either APS Rewarded instance not created or it is not ready"
    const val UNABLE_TO_RENDER = "Unable to render"
    const val RENDERING_BUNDLE_EMPTY = "Rendering bundle"
    const val UNKNOWN_ERROR = "Unknown error"

    fun getSlotUUID(adapterConfig: AdapterAdConfiguration): String? {
        val bidResponse = getBidResponse(adapterConfig)
        // Only the first ad's slot UUID is used; getBidResponse guarantees at least one ad, so
        // get(0) cannot go out of range.
        return bidResponse?.dtbAds?.get(0)?.slotUUID
    }

    // Builds a JSON token holding the slot UUID and the price point of the APS bid
    fun getBidToken(config: AdapterSdkConfiguration): String? {
        val bidResponse = getBidResponse(config)
        return bidResponse?.let {
            // The result looks like {"key":"<slot uuid>","price_point":"<price point>"}; dtbAds[0]
            // is safe for the same non-empty reason.
            val bidTokenJSON = JSONObject()
            bidTokenJSON.put(KEY_UUID, bidResponse.dtbAds[0].slotUUID)
            bidTokenJSON.put(KEY_PRICE_POINT, SDKUtilities.getPricePoint(bidResponse))
            bidTokenJSON.toString()
        }
    }

    fun getRenderingBundle(config: AdapterSdkConfiguration): Bundle? {
        val bidResponse = getBidResponse(config)
        return bidResponse?.renderingBundle
    }

    /**
     * Returns the bid only when it is a DTBAdResponse with at least one ad. An AdError is logged
     * and gives null, as does an absent entry or any other type.
     */
    private fun getBidResponse(config: AdapterSdkConfiguration): DTBAdResponse? {
        val bid = config.hbBids?.get(KEY_HBBID_APS)
        if (bid != null) {
            if (bid is DTBAdResponse && bid.dtbAds.isNotEmpty()) {
                return bid
            }
            if (bid is AdError) {
                Logger.log(1, "[Bellalin]", "APS returned with an error: ${bid.message}")
            }
        }
        return null
    }
}
