/*
 * Adapts an APS interstitial to the mediation SDK's rewarded-ad contract. load validates the APS
 * bid carried in the configuration, stores the listener, and creates a DTBAdInterstitial whose
 * listener forwards each APS event to that stored adapterListener, treating video completion as
 * the reward. show is meant to follow load, and invalidate cancels the main-thread scope and drops
 * the instance and its listener.
 */
package ai.bellalin.mediation.adapters.aps

import ai.bellalin.ads.BellalinAdRequestStatus
import ai.bellalin.common.utils.Logger
import ai.bellalin.sdk.adapters.AdapterAdConfiguration
import ai.bellalin.sdk.adapters.BellalinBaseRewardedAdapter
import ai.bellalin.sdk.adapters.BellalinRewardedAdapterListener
import android.app.Activity
import android.view.View
import com.amazon.device.ads.DTBAdInterstitial
import com.amazon.device.ads.DTBAdInterstitialListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class APSRewardedAdapter : BellalinBaseRewardedAdapter() {

    /**
     * Used only to post impression callbacks to the main thread; once invalidate cancels it, later
     * impressions are no longer forwarded.
     */
    private val mMainScope = CoroutineScope(Job() + Dispatchers.Main)

    private var adView: DTBAdInterstitial? = null

    /**
     * Held in a field so invalidate can release it together with the instance.
     */
    private var adListener: DTBAdInterstitialListener? = null

    companion object {
        private val TAG: String = APSRewardedAdapter::class.java.simpleName
    }

    override fun load(adapterConfig: AdapterAdConfiguration, listener: BellalinRewardedAdapterListener) {

        // Validation reports its own failure to the listener, so returning here sends no further
        // callback.
        if(!validateConfigs(adapterConfig,listener)) {
            return
        }
        // The listener is stored only after validation passes; validation failures use the
        // parameter directly.
        adapterListener = listener
        createInstanceAndLoad(adapterConfig)
    }

    private fun createInstanceAndLoad(adapterConfig: AdapterAdConfiguration) {
        adListener = object : DTBAdInterstitialListener {
            override fun onAdLoaded(view: View?) {
                adapterListener?.onLoadSuccess()
            }

            override fun onAdFailed(view: View?) {
                // The APS callback carries no error detail, so every load failure becomes the same
                // generic adapter error.
                adapterListener?.onLoadFailed(BellalinAdRequestStatus.AdapterAdRequestStatus.AdapterError(APSUtils.UNKNOWN_ERROR))
            }

            override fun onAdClicked(view: View?) {
                adapterListener?.onAdClicked()
            }

            override fun onAdLeftApplication(view: View?) {
                adapterListener?.onAdUserLeftApplication()
            }

            override fun onAdOpen(view: View?) {
                adapterListener?.onAdDisplayed()
            }

            override fun onAdClosed(view: View?) {
                adapterListener?.onAdDismissed()
            }

            override fun onImpressionFired(view: View?) {
                // Impression is reported on the main thread
                mMainScope.launch {
                   adapterListener?.onAdImpression()
                }
            }

            override fun onVideoCompleted(view: View?) {
                // Video completion counts as the reward being earned; null passes no reward
                // details.
                adapterListener?.onRewardsUnlocked(null)
            }

        }
        // The context is known to be an Activity here because validateConfigs rejected anything
        // else.
        adView = DTBAdInterstitial(adapterConfig.mContext,adListener)
        // Loads from the rendering bundle of the bid response already in the configuration.
        adView?.fetchAd(APSUtils.getRenderingBundle(adapterConfig))
    }

    /**
     * Checks run in order: slot UUID of the first APS ad, Activity context, then rendering bundle.
     * The first failing check reports InvalidAdapterConfig and returns false. For example, with no
     * APS entry in the bids, getSlotUUID returns null and loading stops at the first check.
     */
    private fun validateConfigs(adapterConfig: AdapterAdConfiguration,listener: BellalinRewardedAdapterListener): Boolean {
        val uuid =  APSUtils.getSlotUUID(adapterConfig)
        if(uuid.isNullOrEmpty()) {
            listener.onLoadFailed(
                BellalinAdRequestStatus.AdapterAdRequestStatus.InvalidAdapterConfig(
                    APSUtils.SLOT_UUID, BellalinAdRequestStatus.AdapterAdRequestStatus.KEYNAMESTATUS.INVALID_KEY
                )
            )
            return false
        }
        if(adapterConfig.mContext !is Activity) {
            listener.onLoadFailed(
                BellalinAdRequestStatus.AdapterAdRequestStatus.InvalidAdapterConfig(
                    APSUtils.REWARDED_INSTANCE_NOT_CREATED, BellalinAdRequestStatus.AdapterAdRequestStatus.KEYNAMESTATUS.INVALID_KEY
                )
            )
            return false
        }
        if (APSUtils.getRenderingBundle(adapterConfig) == null) {
            listener.onLoadFailed(
                BellalinAdRequestStatus.AdapterAdRequestStatus.InvalidAdapterConfig(
                    APSUtils.RENDERING_BUNDLE_EMPTY, BellalinAdRequestStatus.AdapterAdRequestStatus.KEYNAMESTATUS.INVALID_KEY
                )
            )
            return false
        }
        return true
    }

    /**
     * True from the moment the instance is created until invalidate clears it; load success itself
     * arrives only through onLoadSuccess.
     */
    override fun isReady(): Boolean {
        return adView != null
    }

    override fun show() {
        // A missing instance is reported as a display failure rather than an exception.
        if (adView != null) {
            adView?.show()
        } else {
            Logger.log(1, TAG, APSUtils.INTERSTITIAL_INSTANCE_NOT_CREATED)
            adapterListener?.onAdDisplayFailed()
        }
    }

    /**
     * After this, isReady returns false and show reports a display failure until load runs again.
     */
    override fun invalidate() {
        super.invalidate()
        mMainScope.cancel()
        adView = null
        adListener = null
    }

}
