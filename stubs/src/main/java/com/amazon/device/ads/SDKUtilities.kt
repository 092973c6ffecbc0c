// Stand-in for APS (com.amazon.device.ads): reads a bid's price point.
package com.amazon.device.ads

object SDKUtilities {
    fun getPricePoint(response: DTBAdResponse): String? = response.pricePoint
}
