/*
 * Adapts a rewarded ad served through InMobiInterstitial to the Bellalin rewarded contract. load
 * requires a valid placement ID and Base64 String markup, creates the interstitial with a listener
 * bound to the caller's listener, and loads it from the decoded bytes. show and isReady depend on
 * the interstitial's readiness. invalidate drops the interstitial and its listener, so later calls
 * behave as if nothing was loaded.
 */
package ai.bellalin.mediation.adapters.inmobi

import ai.bellalin.ads.BellalinAdRequestStatus.AdapterAdRequestStatus.AdapterError
import ai.bellalin.ads.BellalinAdRequestStatus.AdapterAdRequestStatus.InvalidAdMarkup
import ai.bellalin.ads.BellalinAdRequestStatus.AdapterAdRequestStatus.InvalidAdapterConfig
import ai.bellalin.ads.BellalinAdRequestStatus.AdapterAdRequestStatus.KEYNAMESTATUS
import ai.bellalin.sdk.adapters.AdapterAdConfiguration
import ai.bellalin.sdk.adapters.BellalinBaseRewardedAdapter
import ai.bellalin.sdk.adapters.BellalinRewardedAdapterListener
import android.content.Context
import com.inmobi.ads.AdMetaInfo
import com.inmobi.ads.InMobiAdRequestStatus
import com.inmobi.ads.InMobiInterstitial
import com.inmobi.ads.listeners.InterstitialAdEventListener

class InMobiRewardedAdapter : BellalinBaseRewardedAdapter() {
	private var mInMobiRewarded: InMobiInterstitial? = null
	private var mRewardedAdEventListener: InterstitialAdEventListener? = null

	companion object {
		private val TAG: String = InMobiRewardedAdapter::class.java.simpleName
	}

	/**
	 * Unlike the native adapter, this one rejects null markup, before adapterListener is set or
	 * any interstitial is created.
	 */
	override fun load(adapterConfig: AdapterAdConfiguration, listener: BellalinRewardedAdapterListener) {
		val plcId: Long? = InMobiUtils.getPlacementId(adapterConfig)
		if (plcId == null) {
			listener.onLoadFailed(InvalidAdapterConfig(InMobiUtils.PLACEMENT_ID, KEYNAMESTATUS.INVALID_KEY))
			return
		} else if (plcId == -1L) {
			listener.onLoadFailed(InvalidAdapterConfig(InMobiUtils.PLACEMENT_ID, KEYNAMESTATUS.INVALID_KEY_FORMAT))
			return
		} else if (adapterConfig.mAdMarkup == null) {
			listener.onLoadFailed(InvalidAdMarkup())
			return
		}

		adapterListener = listener
		createInMobiRewarded(adapterConfig.mContext, plcId, listener)
		// Only String markup is decoded. Any other type, or text that is not valid Base64, reports
		// InvalidAdMarkup after the interstitial has been created but without loading it.
		if (adapterConfig.mAdMarkup!! is String) {
			val adMarkup: String? = InMobiUtils.getAdMarkup(adapterConfig)
			if (adMarkup == null) {
				listener.onLoadFailed(InvalidAdMarkup())
				return
			}
			mInMobiRewarded!!.load(adMarkup.toByteArray())
		} else listener.onLoadFailed(InvalidAdMarkup())
	}

	private fun createInMobiRewarded(context: Context, plcId: Long, listener: BellalinRewardedAdapterListener) {
		// The callbacks capture the listener passed to load directly rather than reading
		// adapterListener, so events from this interstitial keep going to that listener. Rewards
		// are passed on as InMobi's map, which may be null.
		mRewardedAdEventListener = object : InterstitialAdEventListener() {
			override fun onAdLoadSucceeded(inMobiInterstitial: InMobiInterstitial, adMetaInfo: AdMetaInfo) {
				listener.onLoadSuccess()
			}

			override fun onAdLoadFailed(inMobiInterstitial: InMobiInterstitial, status: InMobiAdRequestStatus) {
				listener.onLoadFailed(AdapterError(status.message))
			}

			override fun onAdDisplayed(inMobiInterstitial: InMobiInterstitial, adMetaInfo: AdMetaInfo) {
				listener.onAdDisplayed()
			}

			override fun onAdDisplayFailed(inMobiInterstitial: InMobiInterstitial) {
				listener.onAdDisplayFailed()
			}

			override fun onAdDismissed(inMobiInterstitial: InMobiInterstitial) {
				listener.onAdDismissed()
			}

			override fun onAdClicked(inMobiInterstitial: InMobiInterstitial, params: Map<Any, Any>?) {
				listener.onAdClicked()
			}

			override fun onAdImpression(inMobiInterstitial: InMobiInterstitial) {
				listener.onAdImpression()
			}

			override fun onRewardsUnlocked(inMobiInterstitial: InMobiInterstitial, map: Map<Any, Any>?) {
				listener.onRewardsUnlocked(map)
			}
		}
		mInMobiRewarded = InMobiInterstitial(context, plcId, mRewardedAdEventListener!!)
		mInMobiRewarded!!.setListener(mRewardedAdEventListener!!)
	}

	/**
	 * Returns false when no interstitial exists, either before load or after invalidate.
	 */
	override fun isReady():Boolean {
		return mInMobiRewarded?.isReady ?: false
	}

	/**
	 * When the ad is absent or not ready, the failure goes to adapterListener, the listener stored
	 * by load.
	 */
	override fun show() {
		if (mInMobiRewarded?.isReady == true) mInMobiRewarded!!.show()
		else adapterListener?.onAdDisplayFailed()
	}

	/**
	 * The base class is invalidated first, then both references are cleared. After that, isReady
	 * returns false and show takes the failure branch.
	 */
	override fun invalidate() {
		super.invalidate()
		mInMobiRewarded = null
		mRewardedAdEventListener = null
	}
}
