// Stand-in for AdColony (com.adcolony.sdk): the SDK's entry point. configure needs an app id. A
// request is answered on the main looper: filled when AdColony is configured and the zone id and
// the "adm" option are non-empty, not filled otherwise, the zone saying what was missing.
package com.adcolony.sdk

import android.app.Application
import android.os.Handler
import android.os.Looper

object AdColony {
    private var app: Application? = null
    private var appId = ""
    internal var rewardListener: AdColonyRewardListener? = null

    fun configure(application: Application, appId: String): Boolean {
        if (appId.isEmpty()) return false
        app = application
        this.appId = appId
        return true
    }

    fun getSDKVersion() = "4.8.0"

    /** The bid token: null until AdColony is configured. */
    fun collectSignals(): String? = app?.let { "adcolony-signals:${it.packageName}:$appId" }

    fun setRewardListener(listener: AdColonyRewardListener) {
        rewardListener = listener
    }

    fun getRewardListener() = rewardListener

    fun removeRewardListener() {
        rewardListener = null
    }

    fun requestInterstitial(zoneId: String, listener: AdColonyInterstitialListener, options: AdColonyAdOptions) =
        request(zoneId, options, listener::onRequestNotFilled) { listener.onRequestFilled(AdColonyInterstitial(listener)) }

    /**
     * The size is ignored here, unlike AdColony, which gives the banner that size.
     */
    fun requestAdView(zoneId: String, listener: AdColonyAdViewListener, size: AdColonyAdSize, options: AdColonyAdOptions) =
        request(zoneId, options, listener::onRequestNotFilled) { listener.onRequestFilled(AdColonyAdView(it, listener)) }

    private fun request(zoneId: String, options: AdColonyAdOptions, notFilled: (AdColonyZone) -> Unit, filled: (Application) -> Unit) {
        val app = app
        val reason = when {
            app == null -> "AdColony is not configured"
            zoneId.isEmpty() -> "the zone id is empty"
            options.options["adm"].isNullOrEmpty() -> "the adm is empty"
            else -> null
        }
        Handler(Looper.getMainLooper()).post {
            if (app != null && reason == null) filled(app) else notFilled(AdColonyZone(zoneId, reason))
        }
    }
}
