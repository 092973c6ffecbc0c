/*
 * Adapts a Mintegral bid interstitial video to the Bellalin interstitial contract. load reads the
 * placement and unit IDs and rejects an empty unit ID. It then creates a bid handler, attaches a
 * listener that maps Mintegral events onto the Bellalin listener, and loads from the bid markup in
 * the config. isReady and show both act on the single handler field, which invalidate clears. With
 * no handler, show does nothing and isReady returns false.
 */
package ai.bellalin.mediation.adapters

import ai.bellalin.ads.BellalinAdRequestStatus.AdapterAdRequestStatus.AdapterError
import ai.bellalin.ads.BellalinAdRequestStatus.AdapterAdRequestStatus.InvalidAdapterConfig
import ai.bellalin.ads.BellalinAdRequestStatus.AdapterAdRequestStatus.KEYNAMESTATUS
import ai.bellalin.mediation.adapters.mintegral.utils.MintegralUtils
import ai.bellalin.sdk.adapters.AdapterAdConfiguration
import ai.bellalin.sdk.adapters.BellalinBaseInterstitialAdapter
import ai.bellalin.sdk.adapters.BellalinInterstitialAdapterListener

import android.text.TextUtils

import com.mbridge.msdk.interstitialvideo.out.InterstitialVideoListener
import com.mbridge.msdk.interstitialvideo.out.MBBidInterstitialVideoHandler
import com.mbridge.msdk.out.MBridgeIds
import com.mbridge.msdk.out.RewardInfo

class MintegralInterstitialAdapter : BellalinBaseInterstitialAdapter() {

    /**
     * Null until a load passes canProceed, and null again after invalidate. show is a no-op while
     * it is null.
     */
    private var mbInterstitialHandler: MBBidInterstitialVideoHandler? = null


    override fun isReady(): Boolean {
        // False before a handler exists, such as after a rejected config or after invalidate.
        return mbInterstitialHandler?.isBidReady() ?: false
    }

    override fun show() {
        // Shows whatever the handler has loaded from the bid. Success or failure is reported
        // through onAdShow or onShowFail.
        mbInterstitialHandler?.showFromBid()
    }

    override fun load(
        adapterConfig: AdapterAdConfiguration,
        listener: BellalinInterstitialAdapterListener
    ) {
        initAndLoadAd(adapterConfig, listener)
    }

    private fun initAndLoadAd(
        config: AdapterAdConfiguration,
        listener: BellalinInterstitialAdapterListener
    ) {
        // Only the unit ID is validated. The placement ID goes to the handler exactly as returned.
        val plcId = MintegralUtils.getPlacementId(config)
        val unitId = MintegralUtils.getAdUnitId(config)

        if (canProceed(unitId, listener)) {
            // Created only after the unit ID check passes, so a rejected config leaves any
            // existing handler in place.
            mbInterstitialHandler = MBBidInterstitialVideoHandler(config.mContext, plcId, unitId)
            // Listener setup comes before loadAd, so this load's callbacks are forwarded.
            addListener(listener)
            loadAd(config)
        }
    }

    private fun canProceed(unitId: String?, listener: BellalinInterstitialAdapterListener): Boolean {
        // A null or empty unit ID reports InvalidAdapterConfig for UNIT_ID and stops the load
        // before any handler exists.
        if (TextUtils.isEmpty(unitId)) {
            listener.onLoadFailed(
                InvalidAdapterConfig(
                    "UNIT_ID",
                    KEYNAMESTATUS.INVALID_KEY
                )
            )
            return false
        }
        return true
    }

    private fun addListener(listener: BellalinInterstitialAdapterListener) {
        mbInterstitialHandler?.setInterstitialVideoListener(object :
            InterstitialVideoListener {
            // Only this callback reports load success. onVideoLoadSuccess forwards nothing.
            override fun onLoadSuccess(mBridgeIds: MBridgeIds?) {
                listener.onLoadSuccess()
            }

            override fun onVideoLoadSuccess(mBridgeIds: MBridgeIds?) {
            }

            // After the handler exists, this is the only path to onLoadFailed. A null message is
            // passed on inside AdapterError.
            override fun onVideoLoadFail(mBridgeIds: MBridgeIds?, errorMsg: String?) {
                listener.onLoadFailed(AdapterError(errorMsg))
            }

            // A single show event yields both displayed and impression on the Bellalin listener,
            // in that order.
            override fun onAdShow(mBridgeIds: MBridgeIds?) {
                listener.onAdDisplayed()
                listener.onAdImpression()
            }

            override fun onAdClose(mBridgeIds: MBridgeIds?, rewardInfo: RewardInfo?) {
                // Dismissal is reported whatever rewardInfo holds, since this format grants no
                // rewards.
                listener.onAdDismissed()
            }

            override fun onShowFail(mBridgeIds: MBridgeIds?, errorMsg: String?) {
                // The error message is dropped. Only the fact of the failure is forwarded.
                listener.onAdDisplayFailed()
            }

            override fun onVideoAdClicked(mBridgeIds: MBridgeIds?) {
                listener.onAdClicked()
            }

            // Video completion, end card and reward-close events are not forwarded to the Bellalin
            // listener.
            override fun onVideoComplete(mBridgeIds: MBridgeIds?) {
            }

            override fun onEndcardShow(mBridgeIds: MBridgeIds?) {
            }

            override fun onAdCloseWithIVReward(mBridgeIds: MBridgeIds?, rewardInfo: RewardInfo?) {

            }
        })

    }

    private fun loadAd(config: AdapterAdConfiguration) {
        // Bid markup from the config goes straight to the handler. The outcome arrives through the
        // listener set in addListener.
        mbInterstitialHandler?.loadFromBid(MintegralUtils.getAdm(config))
    }

    override fun invalidate() {
        // The base invalidate runs before the handler is cleared.
        super.invalidate()
        // The handler's video cache is cleared before the reference is dropped; isReady is false
        // from then on.
        mbInterstitialHandler?.clearVideoCache()
        mbInterstitialHandler = null
    }

}
