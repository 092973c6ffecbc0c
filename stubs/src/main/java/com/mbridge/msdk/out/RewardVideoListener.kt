// Stand-in for Mintegral (com.mbridge.msdk.out): the callbacks of a bidding video, and those of a
// rewarded video.
package com.mbridge.msdk.out

interface VideoListener {
    fun onLoadSuccess(ids: MBridgeIds?)
    fun onVideoLoadSuccess(ids: MBridgeIds?)
    fun onVideoLoadFail(ids: MBridgeIds?, errorMsg: String?)
    fun onAdShow(ids: MBridgeIds?)
    fun onAdClose(ids: MBridgeIds?, rewardInfo: RewardInfo?)
    fun onShowFail(ids: MBridgeIds?, errorMsg: String?)
    fun onVideoAdClicked(ids: MBridgeIds?)
    fun onVideoComplete(ids: MBridgeIds?)
    fun onEndcardShow(ids: MBridgeIds?)
}

interface RewardVideoListener : VideoListener
