// Stand-in for InMobi (com.inmobi.ads.listeners): a native video's callbacks.
package com.inmobi.ads.listeners;

import com.inmobi.ads.InMobiNative;

public abstract class VideoEventListener {
    public void onVideoCompleted(InMobiNative ad) {}
    public void onVideoSkipped(InMobiNative ad) {}
    public void onAudioStateChanged(InMobiNative ad, boolean isMuted) {}
}
