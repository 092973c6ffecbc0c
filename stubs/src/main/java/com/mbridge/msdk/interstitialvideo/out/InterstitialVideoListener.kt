// Stand-in for Mintegral (com.mbridge.msdk.interstitialvideo.out): the callbacks of an interstitial
// video.
package com.mbridge.msdk.interstitialvideo.out

import com.mbridge.msdk.out.MBridgeIds
import com.mbridge.msdk.out.RewardInfo
import com.mbridge.msdk.out.VideoListener

interface InterstitialVideoListener : VideoListener {
    fun onAdCloseWithIVReward(mBridgeIds: MBridgeIds?, rewardInfo: RewardInfo?)
}
