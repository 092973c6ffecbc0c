/*
 * Keys for reading AdColony settings from mediation configuration objects.
 */
package ai.bellalin.mediation.adapters.adcolony.utils

const val APP_ID = "APP_ID"
const val ZONE_ID = "ZONE_ID"
const val BANNER_SIZE = "Banner Size"
const val ADM = "adm"
