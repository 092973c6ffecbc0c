// Stand-in for Unity Ads (com.unity3d.ads): the static SDK. It initialises with a context and a game
// id, loads a placement whose id is non-empty and shows a loaded placement once: start, then the
// completion. Callbacks are posted to the main looper; it keeps the last show listener it was given.
package com.unity3d.ads

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper

object UnityAds {
    enum class PlacementState { READY, NOT_AVAILABLE, DISABLED, WAITING, NO_FILL }
    enum class UnityAdsInitializationError { INVALID_ARGUMENT }
    enum class UnityAdsLoadError { INVALID_ARGUMENT }
    enum class UnityAdsShowError { NOT_READY }
    enum class UnityAdsShowCompletionState { COMPLETED, SKIPPED }

    private val states = mutableMapOf<String, PlacementState>()
    var showListener: IUnityAdsShowListener? = null

    private fun post(callback: () -> Unit) = Handler(Looper.getMainLooper()).post(callback)

    fun getVersion() = "4.12.2"

    fun initialize(context: Context?, gameId: String?, testMode: Boolean, listener: IUnityAdsInitializationListener?) =
        initialize(context, gameId, testMode, false, listener)

    /**
     * Ignores testMode and enablePerPlacementLoad and contacts no server, unlike the real SDK; any
     * context with a non-empty game id succeeds.
     */
    fun initialize(context: Context?, gameId: String?, testMode: Boolean, enablePerPlacementLoad: Boolean,
                   listener: IUnityAdsInitializationListener?) {
        val missing = if (context == null) "context" else if (gameId.isNullOrEmpty()) "game id" else null
        post {
            if (missing == null) listener?.onInitializationComplete()
            else listener?.onInitializationFailed(UnityAdsInitializationError.INVALID_ARGUMENT, "Initialization failed: no $missing")
        }
    }

    fun load(placementId: String?, listener: IUnityAdsLoadListener?) {
        if (!placementId.isNullOrEmpty()) states[placementId] = PlacementState.WAITING
        post {
            if (placementId.isNullOrEmpty()) {
                listener?.onUnityAdsFailedToLoad(placementId, UnityAdsLoadError.INVALID_ARGUMENT, "No fill: the placement id is empty")
            } else {
                states[placementId] = PlacementState.READY
                listener?.onUnityAdsAdLoaded(placementId)
            }
        }
    }

    fun getPlacementState(placementId: String?) = states[placementId] ?: PlacementState.NOT_AVAILABLE

    fun show(activity: Activity?, placementId: String?, listener: IUnityAdsShowListener?) {
        showListener = listener
        val ready = activity != null && getPlacementState(placementId) == PlacementState.READY
        if (ready) states[placementId!!] = PlacementState.NOT_AVAILABLE
        post {
            if (!ready) {
                listener?.onUnityAdsShowFailure(placementId, UnityAdsShowError.NOT_READY, "Placement $placementId is not ready")
            } else {
                // Nothing is displayed, and COMPLETED always follows start at once; the real SDK
                // shows the ad and may report SKIPPED.
                listener?.onUnityAdsShowStart(placementId)
                listener?.onUnityAdsShowComplete(placementId, UnityAdsShowCompletionState.COMPLETED)
            }
        }
    }
}
