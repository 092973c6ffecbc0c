/*
 * Wraps an InMobi banner so Bellalin's mediation layer can load it from ad markup, show it as a
 * View and receive its events. load checks the configuration in a fixed order (placement id,
 * banner size, markup), stores the Bellalin listener, builds a fresh InMobiBanner at the requested
 * size, then hands it the markup bytes. The BannerAdEventListener built in createInMobiBanner
 * turns each InMobi callback into the matching call on adapterListener, so load results arrive
 * later through callbacks rather than from load itself. getBannerView exposes the banner until
 * invalidate destroys it and clears both references.
 */
package ai.bellalin.mediation.adapters.inmobi

import ai.bellalin.ads.AdSize
import ai.bellalin.ads.BellalinAdRequestStatus
import ai.bellalin.sdk.adapters.AdapterAdConfiguration
import ai.bellalin.sdk.adapters.BellalinBannerAdapterListener
import ai.bellalin.sdk.adapters.BellalinBaseBannerAdapter

import android.content.Context
import android.view.View

import com.inmobi.ads.AdMetaInfo
import com.inmobi.ads.InMobiAdRequestStatus
import com.inmobi.ads.InMobiBanner
import com.inmobi.ads.listeners.BannerAdEventListener

/**
 * Adapts an InMobiBanner to Bellalin's banner adapter contract. Ads load only from String ad markup,
 * never from a placement id alone.
 */
class InMobiBannerAdapter : BellalinBaseBannerAdapter() {

    companion object{
        private val TAG = InMobiBannerAdapter::class.java.simpleName
    }

    /**
     * Replaced on each load and nulled by invalidate, so getBannerView returns null before any
     * load and after invalidation.
     */
    private var mInMobiBanner: InMobiBanner? = null
    /**
     * Holds the callback object built in createInMobiBanner; invalidate clears it together with
     * the banner.
     */
    private var mInMobiBannerListener: BannerAdEventListener? = null

    override fun getBannerView(): View? {
        return mInMobiBanner
    }

    /**
     * InMobi reports impressions through onAdImpression, which is forwarded below, so Bellalin leaves
     * impression tracking to that callback.
     */
    override fun shouldHandleImpressionByBellalin(): Boolean {
        return false
    }

    override fun load(
        adapterConfig: AdapterAdConfiguration,
        listener: BellalinBannerAdapterListener
    ) {
        // A null result means the id is missing and -1 means it is malformed; the elvis branch
        // below runs only for null, because the let block otherwise yields Unit.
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

        // mAdSize is read through adapterConfig, so it cannot be smart-cast; the !! used on it
        // when the banner is created depends on this check.
        if (adapterConfig.mAdSize == null) {
            listener.onLoadFailed(
                BellalinAdRequestStatus.AdapterAdRequestStatus.InvalidAdapterConfig(
                    "Banner Size",
                    BellalinAdRequestStatus.AdapterAdRequestStatus.KEYNAMESTATUS.INVALID_KEY
                )
            )
            return
        }

        // A null markup fails before any banner exists, while non-null markup of another type
        // still creates the banner and then fails in the when below.
        if (adapterConfig.mAdMarkup == null) {
            listener.onLoadFailed(BellalinAdRequestStatus.AdapterAdRequestStatus.InvalidAdMarkup())
            return
        }

        // Set Listener
        adapterListener = listener

        // Create Banner
        createInMobiBanner(adapterConfig.mContext, placementId, adapterConfig.mAdSize!!)

        // load Banner
        when (adapterConfig.mAdMarkup) {
            is String -> {
                // adapterListener was set before the banner was created, so callbacks from this
                // load reach it; a null from getAdMarkup is reported as InvalidAdMarkup, otherwise
                // the text is encoded with Kotlin's default UTF-8 and the outcome arrives via
                // onAdLoadSucceeded or onAdLoadFailed.
                InMobiUtils.getAdMarkup(adapterConfig)?.let { adMarkup ->
                    mInMobiBanner!!.load(adMarkup.toByteArray())
                } ?: run {
                    listener.onLoadFailed(BellalinAdRequestStatus.AdapterAdRequestStatus.InvalidAdMarkup())
                }
            }
            else -> {
                listener.onLoadFailed(BellalinAdRequestStatus.AdapterAdRequestStatus.InvalidAdMarkup())
            }
        }

        return
    }

    /**
     * Attaches the event listener to the new banner, so it must run before the banner's load is
     * called.
     */
    private fun createInMobiBanner(context: Context, placementId: Long, adSize : AdSize) {
        mInMobiBanner = InMobiBanner(context, placementId)
        // Width and height come straight from Bellalin's AdSize, so a 320 by 50 size becomes
        // setBannerSize(320, 50).
        mInMobiBanner!!.setBannerSize(adSize.width, adSize.height)
        // With auto refresh off, the banner changes its ad only when Bellalin calls load again
        // with new markup.
        mInMobiBanner!!.setEnableAutoRefresh(false)
        mInMobiBannerListener = object : BannerAdEventListener() {
            override fun onAdLoadSucceeded(inMobiBanner : InMobiBanner, adMetaInfo: AdMetaInfo) {
                adapterListener?.onLoadSuccess()
            }

            override fun onAdLoadFailed(inMobiBanner : InMobiBanner, inMobiAdRequestStatus: InMobiAdRequestStatus) {
                // Only InMobi's status message is passed on, wrapped in an AdapterError.
                adapterListener?.onLoadFailed(BellalinAdRequestStatus.AdapterAdRequestStatus.AdapterError(inMobiAdRequestStatus.message))
            }

            // The map InMobi supplies with a click is not forwarded.
            override fun onAdClicked(inMobiBanner : InMobiBanner, map: MutableMap<Any, Any>?) {
                adapterListener?.onAdClicked()
            }

            override fun onAdImpression(inMobiBanner : InMobiBanner) {
                adapterListener?.onAdImpression()
            }

            // InMobi's dismiss and display events on a banner map to Bellalin's collapse and expand.
            override fun onAdDismissed(inMobiBanner : InMobiBanner) {
                adapterListener?.onAdCollapsed()
            }

            override fun onAdDisplayed(inMobiBanner : InMobiBanner) {
                adapterListener?.onAdExpanded()
            }

            override fun onUserLeftApplication(inMobiBanner : InMobiBanner) {
                adapterListener?.onAdUserLeftApplication()
            }
        }
        mInMobiBanner!!.setListener(mInMobiBannerListener!!)
    }

    /**
     * Calls super first, then destroys the InMobi view and drops both references; getBannerView
     * then returns null until another load.
     */
    override fun invalidate() {
        super.invalidate()
        mInMobiBanner?.destroy()
        mInMobiBanner = null
        mInMobiBannerListener = null
    }
}
