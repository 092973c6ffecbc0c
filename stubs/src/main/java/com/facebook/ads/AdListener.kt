// Stand-in for Audience Network (com.facebook.ads): the callbacks of every ad, and those of each
// full-screen or native ad.
package com.facebook.ads

interface AdListener {
    fun onError(ad: Ad?, error: AdError?)
    fun onAdLoaded(ad: Ad?)
    fun onAdClicked(ad: Ad?)
    fun onLoggingImpression(ad: Ad?)
}

interface InterstitialAdListener : AdListener {
    fun onInterstitialDisplayed(ad: Ad?)
    fun onInterstitialDismissed(ad: Ad?)
}

interface RewardedVideoAdListener : AdListener {
    fun onRewardedVideoCompleted()
    fun onRewardedVideoClosed()
}

interface NativeAdListener : AdListener {
    fun onMediaDownloaded(ad: Ad?)
}

interface MediaViewListener {
    fun onVolumeChange(mediaView: MediaView?, volume: Float)
    fun onPause(mediaView: MediaView?)
    fun onPlay(mediaView: MediaView?)
    fun onComplete(mediaView: MediaView?)
    fun onEnterFullscreen(mediaView: MediaView?)
    fun onExitFullscreen(mediaView: MediaView?)
    fun onFullscreenForeground(mediaView: MediaView?)
    fun onFullscreenBackground(mediaView: MediaView?)
}
