// Stand-in for AdColony (com.adcolony.sdk): the reward a rewarded zone grants.
package com.adcolony.sdk

class AdColonyReward(val rewardName: String, val rewardAmount: Int)
