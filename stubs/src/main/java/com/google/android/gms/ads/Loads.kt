// Stand-in for Google Mobile Ads (com.google.android.gms.ads): how its loads and shows answer, posted to
// the main looper. A load succeeds when the ad unit id is not blank and fails with a LoadAdError saying
// so otherwise; a full-screen show delivers shown, impression, the reward if any, then dismissed.
package com.google.android.gms.ads

import android.os.Handler
import android.os.Looper
import java.util.function.Consumer

internal fun post(adUnitId: String?, onFailed: Consumer<LoadAdError>, onLoaded: Runnable) {
    Handler(Looper.getMainLooper()).post {
        if (adUnitId.isNullOrBlank()) onFailed.accept(LoadAdError("Invalid request: the ad unit id is blank")) else onLoaded.run()
    }
}

/** The load callback of a full-screen ad. */
abstract class AdLoadCallback<T> {
    open fun onAdLoaded(ad: T) {}
    open fun onAdFailedToLoad(loadAdError: LoadAdError) {}
}

/** A loaded full-screen ad: it keeps the callback it was given. */
abstract class FullScreenAd {
    var fullScreenContentCallback: FullScreenContentCallback? = null

    /**
     * Every call shows again; the SDK fails a second show of one ad.
     */
    protected fun present(reward: () -> Unit) {
        Handler(Looper.getMainLooper()).post {
            fullScreenContentCallback?.onAdShowedFullScreenContent()
            fullScreenContentCallback?.onAdImpression()
            reward()
            fullScreenContentCallback?.onAdDismissedFullScreenContent()
        }
    }
}
