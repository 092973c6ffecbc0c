/*
 * Loads a bid-based interstitial video through MBBidInterstitialVideoHandler and maps its
 * callbacks onto a Bellalin interstitial listener. load checks the unit ID, builds a handler from
 * the placement and unit IDs, attaches the listener and loads from the bid markup. While the
 * handler is null, isReady returns false and show does nothing. invalidate clears the video cache
 * and drops the handler and listener, so another load is needed before showing.
 */
package ai.bellalin.mediation.adapters.mintegral

import ai.bellalin.ads.BellalinAdRequestStatus.AdapterAdRequestStatus.AdapterError
import ai.bellalin.ads.BellalinAdRequestStatus.AdapterAdRequestStatus.InvalidAdMarkup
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

    private var mbInterstitialHandler: MBBidInterstitialVideoHandler? = null
    /**
     * Held in a field next to the handler and cleared with it in invalidate.
     */
    private var mbInterstitialListener: InterstitialVideoListener? = null

    /**
     * False before a successful load creates the handler and after invalidate clears it.
     */
    override fun isReady(): Boolean = mbInterstitialHandler?.isBidReady ?: false

    override fun show() {
        // With no handler this returns without calling the listener, so no display failure is
        // reported.
        mbInterstitialHandler?.showFromBid()
    }

    override fun load(adapterConfig: AdapterAdConfiguration, listener: BellalinInterstitialAdapterListener) {
        initAndLoadAd(adapterConfig, listener)
    }

    private fun initAndLoadAd(adapterConfig: AdapterAdConfiguration, listener: BellalinInterstitialAdapterListener) {
        // The placement ID is not validated and reaches the handler as it is, even if null.
        val plcId: String? = MintegralUtils.getPlacementId(adapterConfig)
        val adUnit: String? = MintegralUtils.getAdUnitId(adapterConfig)

        if (canProceed(adUnit, listener)) {
            // Each load that passes canProceed replaces any earlier handler with a new one.
            mbInterstitialHandler = MBBidInterstitialVideoHandler(adapterConfig.mContext, plcId, adUnit)
            addListener(listener)
            loadAd(adapterConfig, listener)
        }
    }

    private fun canProceed(adUnit: String?, listener: BellalinInterstitialAdapterListener): Boolean {
        if (TextUtils.isEmpty(adUnit)) {
            listener.onLoadFailed(InvalidAdapterConfig("UNIT_ID", KEYNAMESTATUS.INVALID_KEY))
            return false
        }
        return true
    }

    private fun addListener(listener: BellalinInterstitialAdapterListener) {
        mbInterstitialListener = object : InterstitialVideoListener {
            // Success is reported only on onVideoLoadSuccess, so this callback is ignored.
            override fun onLoadSuccess(mBridgeIds: MBridgeIds?) {
            }

            override fun onVideoLoadSuccess(mBridgeIds: MBridgeIds?) {
                listener.onLoadSuccess()
            }

            override fun onVideoLoadFail(mBridgeIds: MBridgeIds?, message: String?) {
                listener.onLoadFailed(AdapterError(message))
            }

            override fun onAdShow(mBridgeIds: MBridgeIds?) {
                // One show event produces both displayed and impression, in that order.
                listener.onAdDisplayed();
                listener.onAdImpression()
            }

            // Reward info is ignored, and a close is reported only as a dismissal.
            override fun onAdClose(mBridgeIds: MBridgeIds?, rewardInfo: RewardInfo?) {
                listener.onAdDismissed()
            }

            override fun onShowFail(mBridgeIds: MBridgeIds?, errorMsg: String?) {
                listener.onAdDisplayFailed()
            }

            override fun onVideoAdClicked(mBridgeIds: MBridgeIds?) {
                listener.onAdClicked()
            }

            // This callback and the next two are not forwarded to the listener.
            override fun onVideoComplete(mBridgeIds: MBridgeIds?) { }
            override fun onEndcardShow(mBridgeIds: MBridgeIds?) {}
            override fun onAdCloseWithIVReward(mBridgeIds: MBridgeIds?, rewardInfo: RewardInfo?) {}
        }

        // Set before loadAd so that load callbacks reach the Bellalin listener.
        mbInterstitialHandler?.setInterstitialVideoListener(mbInterstitialListener);
    }

    private fun loadAd(adapterConfig: AdapterAdConfiguration, listener: BellalinInterstitialAdapterListener) {
        // Null markup reports InvalidAdMarkup. The elvis branch would also run with a null
        // handler, since the let block then yields null.
        MintegralUtils.getAdm(adapterConfig)?.let {
            mbInterstitialHandler?.loadFromBid(it)
        } ?: listener.onLoadFailed(InvalidAdMarkup())
    }

    override fun invalidate() {
        super.invalidate()
        // Clears cached video before the handler reference is dropped; after this isReady is false
        // until the next load.
        mbInterstitialHandler?.clearVideoCache()
        mbInterstitialHandler = null
        mbInterstitialListener = null
    }

}
