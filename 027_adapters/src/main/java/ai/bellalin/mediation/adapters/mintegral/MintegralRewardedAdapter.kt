/*
 * Adapts a bid-based Mintegral rewarded video to the Bellalin rewarded adapter contract. load
 * checks the ad unit id, creates one MBBidRewardVideoHandler, attaches a RewardVideoListener that
 * forwards network events to the Bellalin listener, and then loads from the decoded bid token.
 * isReady and show act only through the handler. invalidate clears the video cache and drops the
 * handler and listener, so afterwards show does nothing and isReady returns false.
 */
package ai.bellalin.mediation.adapters.mintegral

import ai.bellalin.ads.BellalinAdRequestStatus.AdapterAdRequestStatus.AdapterError
import ai.bellalin.ads.BellalinAdRequestStatus.AdapterAdRequestStatus.InvalidAdMarkup
import ai.bellalin.ads.BellalinAdRequestStatus.AdapterAdRequestStatus.InvalidAdapterConfig
import ai.bellalin.ads.BellalinAdRequestStatus.AdapterAdRequestStatus.KEYNAMESTATUS
import ai.bellalin.mediation.adapters.mintegral.utils.AD_UNIT_ID
import ai.bellalin.mediation.adapters.mintegral.utils.MintegralUtils
import ai.bellalin.sdk.adapters.AdapterAdConfiguration
import ai.bellalin.sdk.adapters.BellalinBaseRewardedAdapter
import ai.bellalin.sdk.adapters.BellalinRewardedAdapterListener
import android.text.TextUtils
import com.mbridge.msdk.out.MBBidRewardVideoHandler
import com.mbridge.msdk.out.MBridgeIds
import com.mbridge.msdk.out.RewardInfo
import com.mbridge.msdk.out.RewardVideoListener

internal class MintegralRewardedAdapter : BellalinBaseRewardedAdapter() {

    /**
     * Set in addListener and cleared in invalidate.
     */
    private var rewardedListener: RewardVideoListener? = null
    private var rewardVideoHandler: MBBidRewardVideoHandler? = null
    /**
     * False until a handler has been created and again after invalidate.
     */
    override fun isReady() = rewardVideoHandler?.isBidReady ?: false

    override fun show() {
        rewardVideoHandler?.showFromBid()
    }


    override fun load(adapterConfig: AdapterAdConfiguration, listener: BellalinRewardedAdapterListener) {
        initAndLoadAd(adapterConfig, listener)
    }

    private fun initAndLoadAd(adapterConfig: AdapterAdConfiguration, listener: BellalinRewardedAdapterListener) {
        val adUnitId = MintegralUtils.getAdUnitId(adapterConfig)
        // The placement id comes from the network config and the ad unit id from the line-item
        // config; only the ad unit id is validated, so an empty placement id is passed straight to
        // the handler.
        val plcId = MintegralUtils.getPlacementId(adapterConfig)
        if (canProceed(adUnitId, listener)) {
            // The handler must exist before addListener runs, because the listener is attached
            // through the handler and would otherwise be dropped.
            rewardVideoHandler = MBBidRewardVideoHandler(adapterConfig.mContext, plcId, adUnitId)
            addListener(listener)
            loadAd(adapterConfig, listener)
        }
    }

    private fun canProceed(adUnit: String?, listener: BellalinRewardedAdapterListener): Boolean {
        return when {
            // TextUtils.isEmpty treats null and "" alike, and getAdUnitId turns a missing key into
            // EMPTY. A missing or blank UNIT_ID therefore fails with INVALID_KEY and no handler is
            // created.
            TextUtils.isEmpty(adUnit) -> {
                listener.onLoadFailed(InvalidAdapterConfig(AD_UNIT_ID, KEYNAMESTATUS.INVALID_KEY))
                false
            }

            else -> true
        }
    }

    private fun addListener(listener: BellalinRewardedAdapterListener) {
        rewardedListener = object : RewardVideoListener {
            // Only onVideoLoadSuccess reports success to the Bellalin listener; onLoadSuccess is
            // ignored.
            override fun onVideoLoadSuccess(mBridgeIds: MBridgeIds?) = listener.onLoadSuccess()
            override fun onLoadSuccess(mBridgeIds: MBridgeIds?) = Unit

            override fun onVideoLoadFail(mBridgeIds: MBridgeIds?, errMsg: String?) = listener.onLoadFailed(AdapterError(errMsg))

            override fun onVideoComplete(mBridgeIds: MBridgeIds?) = Unit
            override fun onEndcardShow(mBridgeIds: MBridgeIds?) = Unit
            // One show event reports both display and impression, in that order.
            override fun onAdShow(mBridgeIds: MBridgeIds?) {
                listener.onAdDisplayed()
                listener.onAdImpression()
            }

            override fun onAdClose(mBridgeIds: MBridgeIds?, rewardInfo: RewardInfo?) {
                // A reward is granted only when rewardInfo is present and the view was complete,
                // as a one-entry map from reward name to amount. Dismissal is reported in every
                // case, after any reward.
                if (rewardInfo != null) {
                    if (rewardInfo.isCompleteView){
                        listener.onRewardsUnlocked(mutableMapOf(rewardInfo.rewardName to rewardInfo.rewardAmount))
                    }
                }
                listener.onAdDismissed()
            }

            // The error message is dropped; the Bellalin listener receives no detail.
            override fun onShowFail(mBridgeIds: MBridgeIds?, errorMsg: String?) = listener.onAdDisplayFailed()

            override fun onVideoAdClicked(mBridgeIds: MBridgeIds?) = listener.onAdClicked()
        }
        rewardVideoHandler?.setRewardVideoListener(rewardedListener)
    }

    private fun loadAd(adapterConfig: AdapterAdConfiguration, listener: BellalinRewardedAdapterListener) {
        val token = MintegralUtils.getAdm(adapterConfig)
        val rewardedAdHandler = rewardVideoHandler
        when {
            // A null token means the markup was not a String or failed Base64 decoding. The null
            // handler check guards the smart cast, since initAndLoadAd has just assigned it.
            token == null || rewardedAdHandler == null -> listener.onLoadFailed(InvalidAdMarkup())
            else -> rewardedAdHandler.loadFromBid(token)
        }
    }

    override fun invalidate() {
        // The base class is invalidated first; the cache is then cleared while the handler
        // reference is still available to clear it.
        super.invalidate()
        rewardVideoHandler?.clearVideoCache()
        rewardVideoHandler = null
        rewardedListener = null
    }
}
