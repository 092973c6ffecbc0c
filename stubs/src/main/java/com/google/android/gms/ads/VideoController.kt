// Stand-in for Google Mobile Ads (com.google.android.gms.ads): the controller of a native ad's video. It
// keeps the callbacks it was given.
package com.google.android.gms.ads

class VideoController {
    var callbacks: VideoLifecycleCallbacks? = null

    fun setVideoLifecycleCallbacks(callbacks: VideoLifecycleCallbacks?) {
        this.callbacks = callbacks
    }

    abstract class VideoLifecycleCallbacks {
        open fun onVideoStart() {}
        open fun onVideoPlay() {}
        open fun onVideoPause() {}
        open fun onVideoEnd() {}
        open fun onVideoMute(isMuted: Boolean) {}
    }
}
