package ai.bellalin.mediation.adapters.adcolony

import ai.bellalin.ads.BellalinAdRequestStatus.AdapterAdRequestStatus
import ai.bellalin.ads.BellalinAdRequestStatus.AdapterAdRequestStatus.KEYNAMESTATUS
import ai.bellalin.mediation.adapters.adcolony.utils.AdColonyListener
import ai.bellalin.mediation.adapters.adcolony.utils.AdColonyUtils
import ai.bellalin.sdk.adapters.AdapterAdConfiguration
import ai.bellalin.sdk.adapters.BellalinBaseRewardedAdapter
import ai.bellalin.sdk.adapters.BellalinRewardedAdapterListener

import android.text.TextUtils

import com.adcolony.sdk.AdColony
import com.adcolony.sdk.AdColonyAdOptions
import com.adcolony.sdk.AdColonyInterstitial
import com.adcolony.sdk.AdColonyReward
import com.adcolony.sdk.AdColonyZone

/**
 * Rewarded adapter that loads through requestInterstitial and also registers a reward listener to
 * report unlocked rewards.
 */
class AdColonyRewardedAdapter() : BellalinBaseRewardedAdapter() {
    private var adColonyRewardedListener: AdColonyListener? = null
    var adInterstitial: AdColonyInterstitial? = null

    /**
     * Returns false when no ad is loaded or the loaded ad has expired.
     */
    override fun isReady(): Boolean {
        return adInterstitial?.isExpired == false
    }

    override fun show() {
        // A null ad, or a false result from show, is reported as a display failure.
        if (adInterstitial?.show() != true) adapterListener?.onAdDisplayFailed()
    }

    override fun load(adapterConfig: AdapterAdConfiguration, listener: BellalinRewardedAdapterListener) {
        loadAd(adapterConfig, listener)
    }

    private fun loadAd(
        adapterConfig: AdapterAdConfiguration,
        listener: BellalinRewardedAdapterListener
    ) {
        // The listener is set before validation so validation failures can be reported to it.
        adapterListener = listener
        val zoneId: String = AdColonyUtils.getZoneId(adapterConfig)
        if (!validateConfigs(zoneId)) return

        val adm: String? = AdColonyUtils.getAdm(adapterConfig = adapterConfig)
        if (adm != null) {
            val adOptions = AdColonyAdOptions().apply {
                setOption("adm", adm)
            }
            createInstanceAndLoad(zoneId, adOptions)
        } else {
            adapterListener?.onLoadFailed(AdapterAdRequestStatus.InvalidAdMarkup())
        }
    }

    private fun createInstanceAndLoad(zoneId: String, adOptions: AdColonyAdOptions) {
        // One listener object serves as both the request listener and the reward listener.
        adColonyRewardedListener = getAdColonyListener()
        adColonyRewardedListener?.let {
            // The reward listener is set on AdColony as a whole, so a later load replaces it and
            // invalidate removes it while it is still this adapter's.
            AdColony.setRewardListener(it)
            AdColony.requestInterstitial(zoneId, it, adOptions)
        }
    }

    private fun validateConfigs(zoneId: String): Boolean {
        if (TextUtils.isEmpty(zoneId)) {
            adapterListener?.onLoadFailed(
                AdapterAdRequestStatus.InvalidAdapterConfig(
                    "ZONE_ID",
                    KEYNAMESTATUS.INVALID_KEY
                )
            )
            return false
        }
        return true
    }

    private fun getAdColonyListener(): AdColonyListener {
        return object : AdColonyListener() {
            override fun onRequestFilled(ad: AdColonyInterstitial?) {
                adInterstitial = ad
                adapterListener?.onLoadSuccess()
            }

            /**
             * A reward the view earned is sent as a single entry keyed by reward name; for example
             * a reward named coins with amount 10 becomes coins to 10.
             */
            override fun onReward(reward: AdColonyReward) {
                if (reward.success()) adapterListener?.onRewardsUnlocked(
                    mutableMapOf(
                        reward.rewardName to reward.rewardAmount
                    )
                )
            }

            override fun onRequestNotFilled(zone: AdColonyZone) {
                adapterListener?.onLoadFailed(AdapterAdRequestStatus.AdapterError("No Fill"))
            }

            /**
             * Opening reports both displayed and impression, in that order.
             */
            override fun onOpened(ad: AdColonyInterstitial) {
                adapterListener?.onAdDisplayed()
                adapterListener?.onAdImpression()
            }

            override fun onClosed(ad: AdColonyInterstitial) {
                adapterListener?.onAdDismissed()
            }

            override fun onIAPEvent(ad: AdColonyInterstitial, product_id: String, engagement_type: Int) {}
            /**
             * Expiry is not forwarded; isReady checks isExpired when asked.
             */
            override fun onExpiring(ad: AdColonyInterstitial) {
            }

            override fun onLeftApplication(ad: AdColonyInterstitial) {
                adapterListener?.onAdUserLeftApplication()
            }

            override fun onClicked(ad: AdColonyInterstitial) {
                adapterListener?.onAdClicked()
            }
        }
    }

    /**
     * Invalidates the AdColony adapter's instances: removes the reward listener
     * and releases the loaded ad.
     */
    override fun invalidate() {
        super.invalidate()
        // The global reward listener is removed first, if it is still this adapter's, so no reward
        // callback reaches this adapter after it is invalidated and a later adapter keeps its own.
        if (AdColony.getRewardListener() === adColonyRewardedListener) AdColony.removeRewardListener()
        adColonyRewardedListener = null
        adInterstitial?.destroy()
        adInterstitial = null
    }
}
