// Stand-in for Google Mobile Ads (com.google.android.gms.ads): how a native ad's video plays.
package com.google.android.gms.ads

class VideoOptions(val startMuted: Boolean, val clickToExpandRequested: Boolean) {
    class Builder {
        private var startMuted = true
        private var clickToExpandRequested = false

        fun setStartMuted(startMuted: Boolean) = apply { this.startMuted = startMuted }

        fun setClickToExpandRequested(requested: Boolean) = apply { clickToExpandRequested = requested }

        fun build() = VideoOptions(startMuted, clickToExpandRequested)
    }
}
