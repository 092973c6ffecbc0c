// Stand-in for Google Mobile Ads (com.google.android.gms.ads.rewarded): a rewarded ad. Its reward is
// 10 coins, earned before the ad is dismissed.
package com.google.android.gms.ads.rewarded

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdLoadCallback
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenAd
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.RewardItem
import com.google.android.gms.ads.post

class RewardedAd private constructor() : FullScreenAd() {
    fun show(activity: Activity, listener: OnUserEarnedRewardListener) =
        present { listener.onUserEarnedReward(RewardItem("coins", 10)) }

    companion object {
        fun load(context: Context, adUnitId: String, request: AdRequest, callback: RewardedAdLoadCallback) =
            post(adUnitId, callback::onAdFailedToLoad) { callback.onAdLoaded(RewardedAd()) }
    }
}

abstract class RewardedAdLoadCallback : AdLoadCallback<RewardedAd>()
