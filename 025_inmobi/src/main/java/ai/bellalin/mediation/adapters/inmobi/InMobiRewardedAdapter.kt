/*
 * Adapts an InMobi interstitial object into a rewarded ad for the mediation framework. load checks
 * the placement id and ad markup in the configuration and reports any problem through
 * onLoadFailed. Otherwise it builds the InMobi ad with an event listener bound to the caller's
 * listener, then loads it from the Base64-decoded markup. isReady and show both work on the ad
 * held in mInMobiRewarded, so load must run before either, and invalidate drops that ad and its
 * event listener.
 */
package ai.bellalin.mediation.adapters.inmobi

import ai.bellalin.ads.BellalinAdRequestStatus.AdapterAdRequestStatus
import ai.bellalin.sdk.adapters.AdapterAdConfiguration
import ai.bellalin.sdk.adapters.BellalinBaseRewardedAdapter
import ai.bellalin.sdk.adapters.BellalinRewardedAdapterListener

import android.content.Context

import com.inmobi.ads.AdMetaInfo
import com.inmobi.ads.InMobiAdRequestStatus
import com.inmobi.ads.InMobiInterstitial
import com.inmobi.ads.listeners.InterstitialAdEventListener

/**
 * Wraps an InMobiInterstitial as a Bellalin rewarded adapter. Every InMobi event is forwarded
 * one-to-one to the Bellalin listener passed to load.
 */
class InMobiRewardedAdapter : BellalinBaseRewardedAdapter() {

    companion object {
        private val TAG = InMobiRewardedAdapter::class.java.simpleName
    }

    /**
     * Assigned by createInMobiRewarded during load; while it is null, isReady returns false and
     * show reports a display failure.
     */
    private var mInMobiRewarded: InMobiInterstitial? = null
    /**
     * Kept in a field so that the constructor and setListener receive the same listener instance.
     */
    private var mRewardedAdEventListener: InterstitialAdEventListener? = null

    override fun load(adapterConfig: AdapterAdConfiguration, listener: BellalinRewardedAdapterListener) {
        // A null result means the key is absent, and -1 means the key is present but its value
        // cannot be read as a long, as returned by InMobiUtils.getPlacementId.
        val plcId = InMobiUtils.getPlacementId(adapterConfig)
        when {
            plcId == null -> {
                listener.onLoadFailed(AdapterAdRequestStatus.InvalidAdapterConfig(
                    InMobiUtils.PLACEMENT_ID,
                    AdapterAdRequestStatus.KEYNAMESTATUS.INVALID_KEY
                ))
                return
            }
            plcId == -1L -> {
                listener.onLoadFailed(AdapterAdRequestStatus.InvalidAdapterConfig(
                    InMobiUtils.PLACEMENT_ID,
                    AdapterAdRequestStatus.KEYNAMESTATUS.INVALID_KEY_FORMAT
                ))
                return
            }
            // This step checks only that markup exists; its type and Base64 content are checked
            // after the ad object is created.
            adapterConfig.mAdMarkup == null -> {
                listener.onLoadFailed(AdapterAdRequestStatus.InvalidAdMarkup())
                return
            }
            else -> {}
        }

        setAdapterListener(listener)

        // The ad object is created before the markup type is checked, so markup that is not a
        // String still leaves a new, unloaded mInMobiRewarded in place.
        createInMobiRewarded(adapterConfig.mContext,plcId ?: return,listener)

        when (adapterConfig.mAdMarkup) {
            is String -> {
                // A Base64 decode failure comes back as null and is reported as invalid markup;
                // the decoded text is turned back into bytes with the default charset before
                // loading.
                val pubContent = (InMobiUtils.getAdMarkup(adapterConfig))
                if (pubContent != null) {
                    mInMobiRewarded?.load(pubContent.toByteArray())
                } else {
                    listener.onLoadFailed(AdapterAdRequestStatus.InvalidAdMarkup())
                }
            }
            else -> {
                listener.onLoadFailed(AdapterAdRequestStatus.InvalidAdMarkup())
            }
        }
    }

    /**
     * Each call builds a new event listener that captures the listener passed to load, and it
     * replaces any earlier ad and listener held by this adapter.
     */
    private fun createInMobiRewarded(context: Context, plcId: Long, listener: BellalinRewardedAdapterListener) {
        mRewardedAdEventListener = object : InterstitialAdEventListener() {
            override fun onAdClicked(inMobiInterstitial: InMobiInterstitial, map: MutableMap<Any, Any>?) {
                listener.onAdClicked()
            }

            override fun onAdDismissed(inMobiInterstitial: InMobiInterstitial) {
                listener.onAdDismissed()
            }

            override fun onAdDisplayFailed(inMobiInterstitial: InMobiInterstitial) {
                listener.onAdDisplayFailed()
            }

            override fun onAdDisplayed(inMobiInterstitial: InMobiInterstitial, adMetaInfo: AdMetaInfo) {
                listener.onAdDisplayed()
            }

            override fun onAdImpression(inMobiInterstitial: InMobiInterstitial) {
                listener.onAdImpression()
            }

            override fun onAdLoadFailed(inMobiInterstitial: InMobiInterstitial, status: InMobiAdRequestStatus) {
                // Only InMobi's status message is passed on as the adapter error text.
                listener.onLoadFailed(AdapterAdRequestStatus.AdapterError(status.message))
            }

            override fun onAdLoadSucceeded(inMobiInterstitial: InMobiInterstitial, adMetaInfo: AdMetaInfo) {
                listener.onLoadSuccess()
            }

            override fun onUserLeftApplication(inMobiInterstitial: InMobiInterstitial) {
                listener.onAdUserLeftApplication()
            }

            override fun onRewardsUnlocked(inMobiInterstitial: InMobiInterstitial, map: MutableMap<Any, Any>?) {
                // The reward map is passed through unchanged and may be null.
                listener.onRewardsUnlocked(map)
            }

        }

        // Both fields were assigned just above, so the !! here refers to the listener that was
        // just created.
        mInMobiRewarded = InMobiInterstitial(context, plcId, mRewardedAdEventListener!!)
        mInMobiRewarded?.setListener(mRewardedAdEventListener!!)
    }

    override fun isReady(): Boolean {
        return mInMobiRewarded?.isReady ?: false
    }

    override fun show() {
        // If there is no ad or it is not ready, the stored adapter listener gets onAdDisplayFailed
        // instead; if no adapter listener is stored, nothing is reported.
        if (mInMobiRewarded != null && isReady()) {
            mInMobiRewarded?.show()
        } else {
            getAdapterListener()?.onAdDisplayFailed()
        }
    }

    override fun invalidate() {
        // The base class cleanup runs first; after the fields are cleared, isReady returns false
        // until load runs again.
        super.invalidate()
        mInMobiRewarded = null
        mRewardedAdEventListener = null
    }
}
