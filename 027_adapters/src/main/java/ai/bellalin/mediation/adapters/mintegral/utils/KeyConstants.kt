/*
 * Keys read from the network and line-item JSON configurations, plus the class name used to check
 * for the Mintegral bid module.
 */
package ai.bellalin.mediation.adapters.mintegral.utils

internal const val APP_KEY = "APP_KEY"

internal const val APP_ID = "APP_ID"

internal const val AD_UNIT_ID = "UNIT_ID"

internal const val PLACEMENT_ID = "PLACEMENT_ID"

internal const val M_BRIDGE_SDK_BID_MANAGER_CLASS_NAME = "com.mbridge.msdk.mbbid.out.BidManager"

internal const val BANNER_SIZE = "Banner Size"
