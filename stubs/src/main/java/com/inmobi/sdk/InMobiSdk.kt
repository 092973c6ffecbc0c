// Stand-in for InMobi (com.inmobi.sdk): SDK initialisation, the bid token and the version. Init
// needs an account id; its result is posted to the main looper.
package com.inmobi.sdk

import android.content.Context
import android.os.Handler
import android.os.Looper
import org.json.JSONObject

object InMobiSdk {
    private var token: String? = null

    fun init(context: Context, accountId: String, consent: JSONObject?, listener: SdkInitializationListener) {
        val error = if (accountId.isEmpty()) Error("Initialization failed: the account id is empty") else null
        if (error == null) token = "inmobi-token:$accountId:" + context.packageName
        Handler(Looper.getMainLooper()).post { listener.onInitializationComplete(error) }
    }

    /** The bid token of the app the SDK was initialised in; null before init. */
    fun getToken(): String? = token

    fun getVersion() = "10.6.7"
}

fun interface SdkInitializationListener {
    /** A null error means the SDK is initialised. */
    fun onInitializationComplete(error: Error?)
}
