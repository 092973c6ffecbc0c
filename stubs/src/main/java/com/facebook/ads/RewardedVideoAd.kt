// Stand-in for Audience Network (com.facebook.ads): a bidding rewarded video. show() delivers the
// impression, the completed video and the close.
package com.facebook.ads

import android.content.Context

class RewardedVideoAd(context: Context, placementId: String?) : FullScreenAd<RewardedVideoAdListener>(placementId) {
    override fun deliverShow(listener: RewardedVideoAdListener) {
        listener.onLoggingImpression(this)
        listener.onRewardedVideoCompleted()
        listener.onRewardedVideoClosed()
    }
}
