// Stand-in for APS (com.amazon.device.ads): a bid, which the publisher's app hands the host under
// "APS". Its rendering bundle carries the first ad's slot UUID and the price point (none without an
// ad or a price point); an ad fetched with it loads when both are non-empty, callbacks posted to the
// main looper.
package com.amazon.device.ads

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log

private const val SLOT_UUID = "slotUUID"
private const val PRICE_POINT = "pricePoint"

class DTBAdResponse(val dtbAds: List<Ad>, internal val pricePoint: String?) {
    class Ad(val slotUUID: String?)

    val renderingBundle: Bundle?
        get() = if (dtbAds.isEmpty() || pricePoint == null) null
        else Bundle().apply { putString(SLOT_UUID, dtbAds[0].slotUUID); putString(PRICE_POINT, pricePoint) }
}

internal fun fetch(bundle: Bundle?, onLoaded: () -> Unit, onFailed: () -> Unit) {
    val missing = listOf(SLOT_UUID, PRICE_POINT).firstOrNull { bundle?.getString(it).isNullOrEmpty() }
    Handler(Looper.getMainLooper()).post {
        if (missing == null) return@post onLoaded()
        Log.w("APS", "No fill: the $missing is empty")
        onFailed()
    }
}
