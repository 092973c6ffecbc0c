// Stand-in for Google Mobile Ads (com.google.android.gms.ads.nativead): the view a native ad's media
// plays in.
package com.google.android.gms.ads.nativead

import android.content.Context
import android.widget.FrameLayout
import com.google.android.gms.ads.MediaContent

class MediaView(context: Context) : FrameLayout(context) {
    var content: MediaContent? = null
        private set

    fun setMediaContent(content: MediaContent) {
        this.content = content
    }
}
