/*
 * Adapts a Mintegral bid banner to the Bellalin banner adapter contract. load reads width, height
 * and unit ID from the config through MintegralUtils and rejects bad values through canProceed. It
 * then builds an MBBannerView, switches its refresh off and initializes its size and unit. Next it
 * attaches a listener that forwards Mintegral callbacks to the Bellalin listener, and loads from
 * the bid markup. The view lives in one field that getBannerView exposes and invalidate releases
 * and clears.
 */
package ai.bellalin.mediation.adapters

import ai.bellalin.ads.BellalinAdRequestStatus.AdapterAdRequestStatus.AdapterError
import ai.bellalin.ads.BellalinAdRequestStatus.AdapterAdRequestStatus.InvalidAdapterConfig
import ai.bellalin.ads.BellalinAdRequestStatus.AdapterAdRequestStatus.KEYNAMESTATUS
import ai.bellalin.mediation.adapters.mintegral.utils.MintegralUtils
import ai.bellalin.sdk.adapters.AdapterAdConfiguration
import ai.bellalin.sdk.adapters.BellalinBannerAdapterListener
import ai.bellalin.sdk.adapters.BellalinBaseBannerAdapter

import android.text.TextUtils
import android.view.View

import com.mbridge.msdk.out.BannerAdListener
import com.mbridge.msdk.out.BannerSize
import com.mbridge.msdk.out.MBBannerView
import com.mbridge.msdk.out.MBridgeIds

class MintegralBannerAdapter : BellalinBaseBannerAdapter() {

    /**
     * Null until a load passes canProceed, and null again after invalidate. getBannerView returns
     * it as is.
     */
    private var bannerView: MBBannerView? = null
    /**
     * Never set to true in this class, so each load passes false to enableBannerRefresh and
     * refresh is switched off.
     */
    private var enableRefresh = false

    override fun getBannerView(): View? {
        return bannerView
    }

    override fun load(adapterConfig: AdapterAdConfiguration, listener: BellalinBannerAdapterListener) {
        initAndLoadAd(adapterConfig, listener)
    }

    private fun initAndLoadAd(config: AdapterAdConfiguration, listener: BellalinBannerAdapterListener) {
        // A missing width or height becomes 0 so that canProceed rejects it. For example, a null
        // width gives w = 0, which reports InvalidAdapterConfig for Banner Size.
        val w = MintegralUtils.getWidth(config) ?: 0
        val h = MintegralUtils.getHeight(config) ?: 0
        val unitId = MintegralUtils.getAdUnitId(config)

        if (canProceed(w, h, unitId, listener)) {
            // Created only after the checks pass, so a rejected config leaves bannerView
            // unchanged.
            bannerView = MBBannerView(config.mContext)

            // set refresh time
            enableBannerRefresh(enableRefresh)

            //initialize configurations
            bannerView?.init(BannerSize(5, w, h), null, unitId)

            // The listener is attached before loadFromBid so that callbacks from this load reach
            // the Bellalin listener.
            addListener(listener)
            loadAd(config)
        }
    }

    private fun addListener(listener: BellalinBannerAdapterListener) {
        bannerView?.setBannerAdListener(object : BannerAdListener {
            override fun onLoadFailed(mBridgeIds: MBridgeIds?, message: String?) {
                // The Mintegral message, which may be null, is wrapped in an AdapterError.
                listener.onLoadFailed(AdapterError(message))
            }

            override fun onLoadSuccessed(mBridgeIds: MBridgeIds?) {
                listener.onLoadSuccess()
            }

            override fun onLogImpression(mBridgeIds: MBridgeIds?) {
                listener.onAdImpression()
            }

            override fun onClick(mBridgeIds: MBridgeIds?) {
                listener.onAdClicked()
            }

            override fun onLeaveApp(mBridgeIds: MBridgeIds?) {
                listener.onAdUserLeftApplication()
            }

            override fun showFullScreen(mBridgeIds: MBridgeIds?) {
                listener.onAdExpanded()
            }

            override fun closeFullScreen(mBridgeIds: MBridgeIds?) {
                listener.onAdCollapsed()
            }

            // Banner close is not forwarded to the Bellalin listener.
            override fun onCloseBanner(mBridgeIds: MBridgeIds?) {
                // No implementation
            }
        })
    }

    private fun loadAd(config: AdapterAdConfiguration) {
        // The bid markup from the config goes straight to loadFromBid. The outcome arrives through
        // the listener set in addListener.
        val bid = MintegralUtils.getAdm(config)
        bannerView?.loadFromBid(bid)
    }

    /**
     * Size is checked before the unit ID, so when both are bad only the Banner Size failure is
     * reported. Either failure calls onLoadFailed once and returns false, and the caller then
     * creates no view.
     */
    private fun canProceed(w: Int, h: Int, adUnit: String?, listener: BellalinBannerAdapterListener): Boolean {
        if (w <= 0 || h <= 0) {
            listener.onLoadFailed(InvalidAdapterConfig("Banner Size", KEYNAMESTATUS.INVALID_KEY))
            return false
        } else if (TextUtils.isEmpty(adUnit)) {
            listener.onLoadFailed(InvalidAdapterConfig("UNIT_ID", KEYNAMESTATUS.INVALID_KEY))
            return false
        }
        return true
    }

    /**
     * Only false has an effect: it sets a refresh time of 0 on the current view. True leaves the
     * view's refresh setting untouched, and a null view is skipped.
     */
    fun enableBannerRefresh(enable: Boolean) {
        if (!enable) {
            bannerView?.setRefreshTime(0)
        }
    }

    /**
     * Calls the base invalidate first, then releases the view and drops it, so getBannerView
     * returns null afterwards.
     */
    override fun invalidate() {
        super.invalidate()
        bannerView?.release()
        bannerView = null
    }
}
