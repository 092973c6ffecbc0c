// Stand-in for AdColony (com.adcolony.sdk): the reward a rewarded zone grants, and whether the
// view earned it.
package com.adcolony.sdk

class AdColonyReward(val rewardName: String, val rewardAmount: Int, private val success: Boolean = true) {
    fun success() = success
}
