// Stand-in for Audience Network (com.facebook.ads): a native ad's media view.
package com.facebook.ads

import android.content.Context
import android.widget.FrameLayout

class MediaView(context: Context) : FrameLayout(context) {
    private var listener: MediaViewListener? = null

    /**
     * Stored but never called here; Audience Network reports video playback through it.
     */
    fun setListener(listener: MediaViewListener?) {
        this.listener = listener
    }
}
