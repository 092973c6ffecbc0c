// Stand-in for Audience Network (com.facebook.ads): the bidder token, built from the app's package.
package com.facebook.ads

import android.content.Context

object BidderTokenProvider {
    fun getBidderToken(context: Context?): String? = context?.let { "fan-bidder-token:" + it.packageName }
}
