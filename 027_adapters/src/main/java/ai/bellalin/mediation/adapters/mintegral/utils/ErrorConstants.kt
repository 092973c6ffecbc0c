/*
 * Message strings for invalid configuration values and absent Mintegral SDK modules;
 * SDK_BID_NOT_FOUND is what the SDK adapter's init reports when the bid module check fails.
 */
package ai.bellalin.mediation.adapters.mintegral.utils

/**
 * These first two name the offending field rather than describe the error.
 */
internal const val INVALID_AD_UNIT = "Ad Unit"

internal const val INVALID_PLACEMENT_ID = "Placement Id"

internal const val NULL_OR_EMPTY_BID_TOKEN = "Null or Empty Bid Token"

internal const val INVALID_AD_SIZE = "Invalid Ad Size"

internal const val INVALID_BID_RESPONSE = "Invalid Bid Response"

internal const val SDK_BID_NOT_FOUND = "The Mintegral BID SDK is not added"

internal const val SDK_BANNER_NOT_FOUND = "The Mintegral Banner SDK is not added"

internal const val SDK_INTERSTITIAL_NOT_FOUND = "The Mintegral Interstitial SDK is not added"

internal const val SDK_REWARDED_NOT_FOUND = "The Mintegral Rewarded SDK is not added"
