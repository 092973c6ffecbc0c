// Stand-in for AdColony (com.adcolony.sdk): a banner view. It reports its show when attached to a
// window and its click on performClick().
package com.adcolony.sdk

import android.content.Context
import android.widget.FrameLayout

class AdColonyAdView internal constructor(context: Context, var listener: AdColonyAdViewListener?) : FrameLayout(context) {
    init {
        setOnClickListener { listener?.onClicked(this) }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        listener?.onShow(this)
    }

    fun destroy() {
        listener = null
    }
}
