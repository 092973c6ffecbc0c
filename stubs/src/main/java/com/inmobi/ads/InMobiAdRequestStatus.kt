// Stand-in for InMobi (com.inmobi.ads): why a load failed, and the load itself. A load succeeds
// when the placement id is positive and the ad markup, where the call takes one, is non-empty; the
// result is posted to the main looper.
package com.inmobi.ads

import android.os.Handler
import android.os.Looper

class InMobiAdRequestStatus(val message: String)

/** Posts the outcome of a load: null when the ad loaded, else why it did not. */
internal fun request(placementId: Long, markup: ByteArray?, result: (InMobiAdRequestStatus?) -> Unit) {
    val failure = when {
        placementId <= 0 -> "No fill: the placement id $placementId is not valid"
        markup?.isEmpty() == true -> "No fill: the ad markup is empty"
        else -> null
    }
    Handler(Looper.getMainLooper()).post { result(failure?.let(::InMobiAdRequestStatus)) }
}
