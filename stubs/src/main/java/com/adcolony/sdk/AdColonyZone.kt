// Stand-in for AdColony (com.adcolony.sdk): the zone an unfilled request names, and why it was not filled.
package com.adcolony.sdk

class AdColonyZone internal constructor(private val zoneId: String, private val reason: String?) {
    override fun toString() = "No fill for zone '$zoneId': $reason"
}
