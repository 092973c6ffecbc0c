/*
 * Adapts an InMobi native ad to the Bellalin native adapter contract. load validates the placement
 * ID, builds an InMobiNative with an event listener, and requests the ad either by placement alone
 * or with decoded markup. Every InMobi event the listener receives is relayed to adapterListener.
 * load sets that listener before creating the ad, so results and later events reach the listener
 * from the most recent load.
 */
package ai.bellalin.mediation.adapters.inmobi

import ai.bellalin.ads.BellalinAdRequestStatus.AdapterAdRequestStatus.AdapterError
import ai.bellalin.ads.BellalinAdRequestStatus.AdapterAdRequestStatus.InvalidAdMarkup
import ai.bellalin.ads.BellalinAdRequestStatus.AdapterAdRequestStatus.InvalidAdapterConfig
import ai.bellalin.ads.BellalinAdRequestStatus.AdapterAdRequestStatus.KEYNAMESTATUS
import ai.bellalin.ads.containers.BellalinNativeAdContainer
import ai.bellalin.sdk.adapters.AdapterAdConfiguration
import ai.bellalin.sdk.adapters.BellalinBaseNativeAdapter
import ai.bellalin.sdk.adapters.BellalinNativeAdapterListener
import android.app.Activity
import android.content.Context
import com.inmobi.ads.AdMetaInfo
import com.inmobi.ads.InMobiAdRequestStatus
import com.inmobi.ads.InMobiNative
import com.inmobi.ads.listeners.NativeAdEventListener

/**
 * Forwards InMobi native events to the Bellalin listener; render and recycle do nothing here.
 */
class InMobiNativeAdapter : BellalinBaseNativeAdapter() {
	private var mContext: Activity? = null
	private var mInMobiNative: InMobiNative? = null
	private var mNativeAdEventListener: NativeAdEventListener? = null

	companion object {
		private val TAG: String = InMobiNativeAdapter::class.java.simpleName
	}

	/**
	 * Placement lookup has three outcomes: a missing key gives null and INVALID_KEY, a value that
	 * getLong cannot read (for example "abc") gives -1 and INVALID_KEY_FORMAT, and a number such
	 * as 1234 goes on to creation and loading.
	 */
	override fun load(adapterConfig: AdapterAdConfiguration, listener: BellalinNativeAdapterListener) {
		val plcId: Long? = InMobiUtils.getPlacementId(adapterConfig)
		if (plcId == null) {
			listener.onLoadFailed(InvalidAdapterConfig(InMobiUtils.PLACEMENT_ID, KEYNAMESTATUS.INVALID_KEY))
			return
		} else if (plcId == -1L) {
			listener.onLoadFailed(InvalidAdapterConfig(InMobiUtils.PLACEMENT_ID, KEYNAMESTATUS.INVALID_KEY_FORMAT))
			return
		}

		// A context that is not an Activity, or a null one, is kept as null.
		mContext = adapterConfig.mContext as? Activity

		// Set before the InMobiNative exists, so the callbacks, which read adapterListener when
		// they fire, already see this listener.
		adapterListener = listener
		createInMobiNative(adapterConfig.mContext, plcId)
		// Without markup the ad is requested by placement alone.
		if (adapterConfig.mAdMarkup == null)
			mInMobiNative!!.load()
		else if (adapterConfig.mAdMarkup!! is String) {
			val adMarkup: String? = InMobiUtils.getAdMarkup(adapterConfig)
			if (adMarkup == null) {
				listener.onLoadFailed(InvalidAdMarkup())
				return
			}
			mInMobiNative!!.load(adMarkup.toByteArray())
		} else listener.onLoadFailed(InvalidAdMarkup())
	}

	private fun createInMobiNative(context: Context, plcId: Long) {
		// Each override forwards one InMobi event without filtering, and a load failure carries
		// InMobi's status message as an AdapterError.
		mNativeAdEventListener = object : NativeAdEventListener() {
			override fun onAdLoadSucceeded(inMobiNative: InMobiNative, adMetaInfo: AdMetaInfo) {
				adapterListener?.onLoadSuccess()
			}

			override fun onAdLoadFailed(inMobiNative: InMobiNative, status: InMobiAdRequestStatus) {
				adapterListener?.onLoadFailed(AdapterError(status.message))
			}

			override fun onAdImpressed(inMobiNative: InMobiNative) {
				adapterListener?.onAdImpression()
			}

			override fun onAdClicked(inMobiNative: InMobiNative, params: Map<Any, Any>?) {
				adapterListener?.onAdClicked()
			}

			override fun onAdFullScreenDisplayed(inMobiNative: InMobiNative) {
				adapterListener?.onAdDisplayed()
			}

			override fun onAdFullScreenDismissed(inMobiNative: InMobiNative) {
				adapterListener?.onAdDismissed()
			}

			// Both onAdClicked overloads, with and without params, report a click, so a click
			// reaches the listener through either one.
			override fun onAdClicked(inMobiNative: InMobiNative) {
				adapterListener?.onAdClicked()
			}
		}
		mInMobiNative = InMobiNative(context, plcId, mNativeAdEventListener!!)
	}

	override fun render(nativeAdContainer: BellalinNativeAdContainer) {}

	override fun recycle(nativeAdContainer: BellalinNativeAdContainer) {}
}
