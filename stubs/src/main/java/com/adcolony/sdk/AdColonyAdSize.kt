// Stand-in for AdColony (com.adcolony.sdk): a banner size.
package com.adcolony.sdk

class AdColonyAdSize private constructor(val width: Int, val height: Int) {
    companion object {
        val BANNER = AdColonyAdSize(320, 50)
    }
}
