// Stand-in for Mintegral (com.mbridge.msdk.mbbid.out): the buyer uid a bid request carries, built
// from the app's package.
package com.mbridge.msdk.mbbid.out

import android.content.Context

object BidManager {
    fun getBuyerUid(context: Context?): String? = context?.let { "mbridge-buyer-uid:" + it.packageName }
}
