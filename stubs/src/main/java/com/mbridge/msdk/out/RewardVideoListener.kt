// Stand-in for Mintegral (com.mbridge.msdk.out): the callbacks of a bidding video, and those of a
// rewarded video.
package com.mbridge.msdk.out

interface VideoListener {
    fun onLoadSuccess(mBridgeIds: MBridgeIds?)
    fun onVideoLoadSuccess(mBridgeIds: MBridgeIds?)
    fun onVideoLoadFail(mBridgeIds: MBridgeIds?, errorMsg: String?)
    fun onAdShow(mBridgeIds: MBridgeIds?)
    fun onAdClose(mBridgeIds: MBridgeIds?, rewardInfo: RewardInfo?)
    fun onShowFail(mBridgeIds: MBridgeIds?, errorMsg: String?)
    fun onVideoAdClicked(mBridgeIds: MBridgeIds?)
    fun onVideoComplete(mBridgeIds: MBridgeIds?)
    fun onEndcardShow(mBridgeIds: MBridgeIds?)
}

interface RewardVideoListener : VideoListener
