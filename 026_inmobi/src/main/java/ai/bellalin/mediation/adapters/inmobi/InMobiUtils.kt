/*
 * Holds the InMobi config key names and error messages, and reads the placement ID, account ID and
 * ad markup from Bellalin configs for the adapters.
 */
package ai.bellalin.mediation.adapters.inmobi

import ai.bellalin.sdk.adapters.AdapterAdConfiguration
import ai.bellalin.sdk.adapters.AdapterSdkConfiguration
import android.util.Base64
import org.json.JSONObject

/**
 * Reads InMobi keys from Bellalin JSON configs; lookups return null or -1 instead of throwing.
 */
object InMobiUtils {

	private const val KEY_ACCOUNT_ID = "ACCOUNT_ID"

	const val PLACEMENT_ID: String = "PLACEMENT_ID"

	const val BANNER_SIZE: String = "Banner Size"

	const val INVALID_MARKUP: String= "Invalid Ad Markup"

	const val SDK_NOT_ADDED: String = "The InMobi SDK is not added."

	const val INVALID_ACCOUNT_ID: String = "The accountId is either missing or invalid."

	/**
	 * A missing key gives null. A value that getLong cannot read gives -1, which callers treat as
	 * a format error.
	 */
	fun getPlacementId(adapterConfig: AdapterAdConfiguration): Long? {
		val lineItem: JSONObject = adapterConfig.mLineItemConfig
		if (!lineItem.has(PLACEMENT_ID)) return null
		return try {
			lineItem.getLong(PLACEMENT_ID)
		} catch (e: Exception) {
			-1
		}
	}

	/**
	 * An empty string is returned as it is, and the SDK adapter then rejects it.
	 */
	fun getAccountId(adapterConfig: AdapterSdkConfiguration): String? {
		val network: JSONObject = adapterConfig.mNetworkConfig
		if (!network.has(KEY_ACCOUNT_ID)) return null
		return try {
			network.getString(KEY_ACCOUNT_ID)
		} catch (e: Exception) {
			null
		}
	}

	/**
	 * The markup is cast to String, Base64-decoded and read as UTF-8, so "aGk=" yields "hi". A
	 * non-String markup or invalid Base64 throws inside the try and gives null.
	 */
	fun getAdMarkup(adapterConfig: AdapterAdConfiguration): String? {
		return try {
			val bytes = Base64.decode(adapterConfig.mAdMarkup as String, Base64.DEFAULT)
			return String(bytes, Charsets.UTF_8)
		} catch (e: Exception) {
			null
		}
	}
}
