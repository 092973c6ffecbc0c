/*
 * Adapts a Mintegral bid rewarded video to the Bellalin rewarded contract. load reads the unit and
 * placement IDs and rejects an empty unit ID. It then builds a bid handler, attaches a listener
 * that forwards load, show, click and close events, and loads from the bid markup. Rewards are
 * reported from the close callback, ahead of dismissal. isReady and show use the single handler
 * field, which invalidate clears.
 */
package ai.bellalin.mediation.adapters

import ai.bellalin.ads.BellalinAdRequestStatus.AdapterAdRequestStatus.AdapterError
import ai.bellalin.ads.BellalinAdRequestStatus.AdapterAdRequestStatus.InvalidAdapterConfig
import ai.bellalin.ads.BellalinAdRequestStatus.AdapterAdRequestStatus.KEYNAMESTATUS
import ai.bellalin.mediation.adapters.mintegral.utils.MintegralUtils
import ai.bellalin.sdk.adapters.AdapterAdConfiguration
import ai.bellalin.sdk.adapters.BellalinBaseRewardedAdapter
import ai.bellalin.sdk.adapters.BellalinRewardedAdapterListener

import android.text.TextUtils

import com.mbridge.msdk.out.MBBidRewardVideoHandler
import com.mbridge.msdk.out.MBridgeIds
import com.mbridge.msdk.out.RewardInfo
import com.mbridge.msdk.out.RewardVideoListener

class MintegralRewardedAdapter : BellalinBaseRewardedAdapter() {

    /**
     * Replaced on each accepted load and set to null by invalidate. show does nothing while it is
     * null.
     */
    private var rewardVideoHandler: MBBidRewardVideoHandler? = null

    override fun isReady(): Boolean {
        // False before a handler exists or after invalidate.
        return rewardVideoHandler?.isBidReady() ?: false
    }

    override fun show() {
        rewardVideoHandler?.showFromBid()
    }

    override fun load(adapterConfig: AdapterAdConfiguration, listener: BellalinRewardedAdapterListener) {
        initAndLoadAd(adapterConfig, listener)
    }

    private fun initAndLoadAd(
        config: AdapterAdConfiguration,
        listener: BellalinRewardedAdapterListener
    ) {
        // Only the unit ID is validated. The placement ID goes to the handler exactly as returned.
        val unitId = MintegralUtils.getAdUnitId(config)
        val plcId = MintegralUtils.getPlacementId(config)
        if (canProceed(unitId, listener)) {
            // Created only after canProceed passes, so a rejected config leaves any earlier
            // handler untouched.
            rewardVideoHandler = MBBidRewardVideoHandler(config.mContext, plcId, unitId)
            // The listener is set before loadAd, so callbacks from this load are forwarded.
            addListener(listener)
            loadAd(config)
        }
    }

    private fun canProceed(adUnit: String?, listener: BellalinRewardedAdapterListener): Boolean {
        // A null or empty unit ID reports InvalidAdapterConfig for UNIT_ID and returns false, so
        // no handler is built.
        if (TextUtils.isEmpty(adUnit)) {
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

    private fun addListener(listener: BellalinRewardedAdapterListener) {
        rewardVideoHandler?.setRewardVideoListener(object :
            RewardVideoListener {
            // Load success is reported only from onLoadSuccess. This callback forwards nothing.
            override fun onVideoLoadSuccess(mBridgeIds: MBridgeIds?) {
            }

            override fun onLoadSuccess(mBridgeIds: MBridgeIds?) {
                listener.onLoadSuccess()
            }

            override fun onVideoLoadFail(mBridgeIds: MBridgeIds?, errorMsg: String?) {
                // A null error message is passed on inside AdapterError unchanged.
                listener.onLoadFailed(AdapterError(errorMsg))
            }

            override fun onAdShow(mBridgeIds: MBridgeIds?) {
                // Only onAdDisplayed is called. No separate impression event is forwarded for this
                // format.
                listener.onAdDisplayed()
            }

            override fun onAdClose(mBridgeIds: MBridgeIds?, rewardInfo: RewardInfo?) {
                // A complete view first yields its rewards; every close then reports dismissal. The
                // reward map holds a single entry, rewardName to rewardAmount.
                rewardInfo?.apply {
                    // With a null rewardInfo or an incomplete view, no rewards are sent, but
                    // onAdDismissed still follows. For example, a complete view named coins with
                    // amount 10 sends coins to 10, then dismissal.
                    if (isCompleteView())
                        listener.onRewardsUnlocked(mutableMapOf(Pair(rewardName, rewardAmount)))
                }
                listener.onAdDismissed()
            }

            override fun onShowFail(mBridgeIds: MBridgeIds?, errorMsg: String?) {
                // The error message is dropped. Only the fact of the failure is forwarded.
                listener.onAdDisplayFailed()
            }

            override fun onVideoAdClicked(mBridgeIds: MBridgeIds?) {
                listener.onAdClicked()
            }

            // Video completion and end card events are not forwarded to the Bellalin listener.
            override fun onVideoComplete(mBridgeIds: MBridgeIds?) {
            }

            override fun onEndcardShow(mBridgeIds: MBridgeIds?) {
            }
        })
    }

    private fun loadAd(config: AdapterAdConfiguration) {
        // The bid markup from the config is the load token. The result comes back through the
        // listener set in addListener.
        val token = MintegralUtils.getAdm(config)
        rewardVideoHandler?.loadFromBid(token)
    }

    override fun invalidate() {
        // The base invalidate runs before the handler's cache is cleared.
        super.invalidate()
        // The handler's video cache is cleared before the reference is dropped; isReady is false
        // from then on.
        rewardVideoHandler?.clearVideoCache()
        rewardVideoHandler = null
    }
}
