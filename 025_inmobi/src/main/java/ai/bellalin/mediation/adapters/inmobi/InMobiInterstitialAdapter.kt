/*
 * Wraps an InMobi interstitial so Bellalin can load it from ad markup, check readiness and show
 * it. load validates the placement id and markup, stores the Bellalin listener, creates a new
 * InMobiInterstitial with an event listener and passes it the markup bytes. Each InMobi callback
 * is forwarded to adapterListener, so load results, display, dismissal and failures are reported
 * asynchronously. show and isReady act only on the interstitial from the latest load; once
 * invalidate drops it, isReady is false and show reports a display failure.
 */
package ai.bellalin.mediation.adapters.inmobi

import ai.bellalin.ads.BellalinAdRequestStatus
import ai.bellalin.sdk.adapters.AdapterAdConfiguration
import ai.bellalin.sdk.adapters.BellalinBaseInterstitialAdapter
import ai.bellalin.sdk.adapters.BellalinInterstitialAdapterListener

import android.content.Context

import com.inmobi.ads.AdMetaInfo
import com.inmobi.ads.InMobiAdRequestStatus
import com.inmobi.ads.InMobiInterstitial
import com.inmobi.ads.listeners.InterstitialAdEventListener

/**
 * Adapts an InMobiInterstitial to Bellalin's interstitial adapter contract, loading only from String
 * ad markup.
 */
class InMobiInterstitialAdapter : BellalinBaseInterstitialAdapter() {

    companion object {
        private val TAG = InMobiInterstitialAdapter::class.java.simpleName
    }

    /**
     * Created by each load and nulled by invalidate; show and isReady both read it.
     */
    private var mInMobiInterstitial : InMobiInterstitial? = null
    private var mInterstitialAdEventListener : InterstitialAdEventListener? = null

    override fun load(
        adapterConfig: AdapterAdConfiguration,
        listener: BellalinInterstitialAdapterListener
    ) {
        // A null result is a missing key and -1 a malformed one; the elvis branch runs only for
        // null, because the let block otherwise yields Unit.
        val placementId = InMobiUtils.getPlacementId(adapterConfig)
        placementId?.let {
            // -1 marks a placement id that is present but not in a valid format
            if (placementId == -1L) {
                listener.onLoadFailed(
                    BellalinAdRequestStatus.AdapterAdRequestStatus.InvalidAdapterConfig(
                        "PLACEMENT_ID",
                        BellalinAdRequestStatus.AdapterAdRequestStatus.KEYNAMESTATUS.INVALID_KEY_FORMAT
                    )
                )
                return
            }
        } ?: run {
            listener.onLoadFailed(
                BellalinAdRequestStatus.AdapterAdRequestStatus.InvalidAdapterConfig(
                    "PLACEMENT_ID",
                    BellalinAdRequestStatus.AdapterAdRequestStatus.KEYNAMESTATUS.INVALID_KEY
                )
            )
            return
        }

        // No size is needed here; a null markup fails before any interstitial is created.
        if (adapterConfig.mAdMarkup == null) {
            listener.onLoadFailed(BellalinAdRequestStatus.AdapterAdRequestStatus.InvalidAdMarkup())
            return
        }

        // Stored before creation so callbacks from this load find the listener.
        adapterListener = listener
        // The interstitial is created even when the markup later proves not to be a usable String.
        createInMobiInterstitial(adapterConfig.mContext, placementId)
        when (adapterConfig.mAdMarkup) {
            is String -> {
                // A null from getAdMarkup is reported as InvalidAdMarkup; otherwise the text is
                // encoded with Kotlin's default UTF-8 and the outcome arrives via
                // onAdLoadSucceeded or onAdLoadFailed.
                InMobiUtils.getAdMarkup(adapterConfig)?.let { adMarkup ->
                    mInMobiInterstitial!!.load(adMarkup.toByteArray())
                } ?: run {
                    listener.onLoadFailed(BellalinAdRequestStatus.AdapterAdRequestStatus.InvalidAdMarkup())
                }
            }
            else -> {
                // Non-null markup that is not a String, such as a byte array, is rejected here.
                listener.onLoadFailed(BellalinAdRequestStatus.AdapterAdRequestStatus.InvalidAdMarkup())
            }
        }

        return
    }

    private fun createInMobiInterstitial(context: Context, placementId: Long) {
        // Built before the interstitial because the InMobiInterstitial constructor takes it.
        mInterstitialAdEventListener = object : InterstitialAdEventListener() {
            override fun onAdLoadSucceeded(inMobiInterstitial : InMobiInterstitial, adMetaInfo: AdMetaInfo) {
                adapterListener?.onLoadSuccess()
            }

            override fun onAdLoadFailed(inMobiInterstitial: InMobiInterstitial, inMobiAdRequestStatus: InMobiAdRequestStatus) {
                // Only InMobi's status message is passed on, wrapped in an AdapterError.
                adapterListener?.onLoadFailed(BellalinAdRequestStatus.AdapterAdRequestStatus.AdapterError(inMobiAdRequestStatus.message))
            }

            override fun onAdClicked(inMobiInterstitial: InMobiInterstitial, map: MutableMap<Any, Any>?) {
                adapterListener?.onAdClicked()
            }

            override fun onAdImpression(inMobiInterstitial: InMobiInterstitial) {
                adapterListener?.onAdImpression()
            }

            // Unlike the banner, dismiss and display map directly to Bellalin's dismissed and
            // displayed events.
            override fun onAdDismissed(inMobiInterstitial: InMobiInterstitial) {
                adapterListener?.onAdDismissed()
            }

            override fun onAdDisplayed(inMobiInterstitial: InMobiInterstitial, adMetaInfo: AdMetaInfo) {
                adapterListener?.onAdDisplayed()
            }

            // InMobi gives no status with this failure, and none is passed on.
            override fun onAdDisplayFailed(inMobiInterstitial: InMobiInterstitial) {
                adapterListener?.onAdDisplayFailed()
            }

            override fun onUserLeftApplication(inMobiInterstitial: InMobiInterstitial) {
                adapterListener?.onAdUserLeftApplication()
            }
        }
        // The same listener object goes to the constructor and is then set again through
        // setListener.
        mInMobiInterstitial = InMobiInterstitial(context, placementId, mInterstitialAdEventListener!!)
        mInMobiInterstitial!!.setListener(mInterstitialAdEventListener!!)
    }

    /**
     * Without an interstitial, because no load has run or invalidate has cleared it, the caller
     * gets onAdDisplayFailed instead of an exception.
     */
    override fun show() {
        if (mInMobiInterstitial != null) {
            mInMobiInterstitial!!.show()
        } else {
            adapterListener?.onAdDisplayFailed()
        }
    }

    /**
     * False before load has created the interstitial and after invalidate, when there is none to
     * ask.
     */
    override fun isReady(): Boolean {
        return mInMobiInterstitial?.isReady ?: false
    }

    /**
     * Calls super first, then drops the interstitial and its listener, so isReady returns false
     * and show reports a display failure until another load.
     */
    override fun invalidate() {
        super.invalidate()
        mInMobiInterstitial = null
        mInterstitialAdEventListener = null
    }
}
