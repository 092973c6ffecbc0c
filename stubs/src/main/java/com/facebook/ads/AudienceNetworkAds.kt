// Stand-in for Audience Network (com.facebook.ads): SDK initialisation. It needs a context; the
// result is posted to the main looper.
package com.facebook.ads

import android.content.Context
import android.os.Handler
import android.os.Looper

object AudienceNetworkAds {

    fun buildInitSettings(context: Context?) = InitBuilder(context)

    class InitBuilder(private val context: Context?) {
        private var listener: InitListener? = null

        fun withInitListener(listener: InitListener) = apply { this.listener = listener }

        fun initialize() {
            val result = if (context == null) InitResult(false, "Initialization failed: no context") else InitResult(true, "Initialized")
            Handler(Looper.getMainLooper()).post { listener?.onInitialized(result) }
        }
    }

    fun interface InitListener {
        fun onInitialized(result: InitResult)
    }

    class InitResult(val isSuccess: Boolean, val message: String)
}
