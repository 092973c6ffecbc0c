// Stand-in for Google Mobile Ads (com.google.android.gms.ads): SDK initialisation and its version.
// Initialising logs the app it starts for; ads load without it, as they do in the SDK.
package com.google.android.gms.ads

import android.content.Context
import android.util.Log

object MobileAds {
    private const val VERSION = "21.5.0"

    fun initialize(context: Context) {
        Log.i("MobileAds", "Initialized for ${context.packageName}")
    }

    fun getVersion() = VERSION

    fun getVersionString() = VERSION
}
