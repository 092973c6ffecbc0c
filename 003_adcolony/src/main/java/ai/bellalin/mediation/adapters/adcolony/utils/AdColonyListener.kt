/*
 * Combines AdColony's interstitial and reward callbacks into one base type.
 */
package ai.bellalin.mediation.adapters.adcolony.utils

import com.adcolony.sdk.AdColonyInterstitialListener
import com.adcolony.sdk.AdColonyRewardListener

abstract class AdColonyListener : AdColonyInterstitialListener(), AdColonyRewardListener
