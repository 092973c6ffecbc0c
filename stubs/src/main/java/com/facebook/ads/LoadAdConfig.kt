// Stand-in for Audience Network (com.facebook.ads): the load config an ad is built with, and the
// load itself. A load succeeds when the placement id and the bid are non-empty; callbacks are
// posted to the main looper.
package com.facebook.ads

import android.os.Handler
import android.os.Looper

class LoadAdConfig<L : AdListener>(val listener: L?, val bid: String?) {

    class Builder<L : AdListener> {
        private var listener: L? = null
        private var bid: String? = null

        fun withAdListener(listener: L?) = apply { this.listener = listener }

        fun withBid(bid: String?) = apply { this.bid = bid }

        fun build() = LoadAdConfig(listener, bid)
    }
}

internal fun <L : AdListener> load(ad: Ad, placementId: String?, config: LoadAdConfig<L>, onLoaded: () -> Unit) {
    val missing = when {
        placementId.isNullOrEmpty() -> "placement id"
        config.bid.isNullOrEmpty() -> "bid"
        else -> null
    }
    Handler(Looper.getMainLooper()).post {
        if (missing != null) {
            config.listener?.onError(ad, AdError(1001, "No fill: the $missing is empty"))
        } else {
            onLoaded()
            config.listener?.onAdLoaded(ad)
        }
    }
}
