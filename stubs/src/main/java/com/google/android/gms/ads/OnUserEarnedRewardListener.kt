// Stand-in for Google Mobile Ads (com.google.android.gms.ads): what a rewarded ad reports its reward to.
package com.google.android.gms.ads

fun interface OnUserEarnedRewardListener {
    fun onUserEarnedReward(rewardItem: RewardItem)
}

class RewardItem(val type: String, val amount: Int)
