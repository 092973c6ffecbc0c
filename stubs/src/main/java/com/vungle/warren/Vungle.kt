// Stand-in for Vungle (com.vungle.warren): SDK initialisation, the bid token, and the load and play
// of full-screen ads by placement id and ad markup. Init fails on an empty app id; a load succeeds
// when the SDK is initialised and the placement id and markup are non-empty. Callbacks are posted to
// the main looper.
package com.vungle.warren

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.vungle.warren.error.VungleException

object Vungle {
    private var initialized = false
    internal var context: Context? = null
    internal val loaded = mutableSetOf<List<Any?>>()

    fun init(appId: String, context: Context, callback: InitCallback) = post {
        initialized = appId.isNotEmpty()
        this.context = context
        if (initialized) callback.onSuccess() else callback.onError(VungleException("Initialization failed: the app id is empty"))
    }

    fun isInitialized() = initialized

    fun getAvailableBidTokens(context: Context) = "vungle-bid-token:" + context.packageName

    fun loadAd(placementId: String, adMarkup: String, config: AdConfig?, callback: LoadAdCallback?) =
        load(listOf(placementId, adMarkup), callback)

    fun canPlayAd(placementId: String, adMarkup: String) = listOf(placementId, adMarkup) in loaded

    /** Plays a loaded ad: start, impression, reward, end; an ad not loaded fails through onError. */
    fun playAd(placementId: String, adMarkup: String, config: AdConfig?, callback: PlayAdCallback?) {
        val ready = loaded.remove(listOf(placementId, adMarkup))
        post {
            if (!ready) callback?.onError(placementId, VungleException("Play failed: no ad is loaded for $placementId"))
            else callback?.run {
                // In this stub, start through end fire together. The real SDK spreads them over
                // the ad's playback.
                onAdStart(placementId)
                onAdViewed(placementId)
                onAdRewarded(placementId)
                onAdEnd(placementId, true, false)
                onAdEnd(placementId)
            }
        }
    }

    /** Loads the ad the key (placement id, markup, and a banner's size) names. */
    internal fun load(key: List<Any?>, callback: LoadAdCallback?) {
        val placementId = key[0] as String
        val missing = when {
            !initialized -> "the SDK is not initialised"
            placementId.isEmpty() -> "the placement id is empty"
            (key[1] as String).isEmpty() -> "the ad markup is empty"
            else -> null
        }
        post {
            if (missing != null) callback?.onError(placementId, VungleException("Load failed: $missing"))
            else {
                loaded += key
                callback?.onAdLoad(placementId)
            }
        }
    }

    private fun post(block: () -> Unit) {
        Handler(Looper.getMainLooper()).post(block)
    }
}
