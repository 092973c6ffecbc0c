/*
 * Loads a bid-based banner into an MBBannerView and relays the view's events to a Bellalin banner
 * listener. load reads the width, height and unit ID from the config, and canProceed rejects bad
 * values through onLoadFailed. The view is then built, given its refresh setting, sized, wired to
 * the listener and loaded from the bid markup. The view lives in bannerView, which getBannerView
 * returns until invalidate releases and clears it.
 */
package ai.bellalin.mediation.adapters.mintegral

import ai.bellalin.ads.BellalinAdRequestStatus.AdapterAdRequestStatus.AdapterError
import ai.bellalin.ads.BellalinAdRequestStatus.AdapterAdRequestStatus.InvalidAdMarkup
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

    override fun getBannerView(): View? {
        return bannerView
    }

    /**
     * Impressions arrive from the SDK's onLogImpression callback and are forwarded as
     * onAdImpression.
     */
    override fun shouldHandleImpressionByBellalin(): Boolean {
        return false
    }

    private var bannerView: MBBannerView? = null
    /**
     * Nothing in this class sets this to true, so each load passes false to enableBannerRefresh.
     */
    private var enableRefresh: Boolean = false

    override fun load(adapterConfig: AdapterAdConfiguration, listener: BellalinBannerAdapterListener) {
        initAndLoadAd(adapterConfig, listener);
    }

    private fun initAndLoadAd(adapterConfig: AdapterAdConfiguration, listener: BellalinBannerAdapterListener) {
        // A missing width or height becomes 0, which canProceed reports as an invalid Banner Size.
        val w: Int = MintegralUtils.getWidth(adapterConfig) ?: 0
        val h: Int = MintegralUtils.getHeight(adapterConfig) ?: 0
        val adUnit: String? = MintegralUtils.getAdUnitId(adapterConfig)

        if (canProceed(w, h, adUnit, listener)) {
            // The view must exist before enableBannerRefresh and init, which go through
            // bannerView?. and would do nothing on null.
            bannerView = MBBannerView(adapterConfig.mContext)
            enableBannerRefresh(enableRefresh)
            // 5: size type with custom width and height
            bannerView?.init(BannerSize(5, w, h), null, adUnit)
            // The listener is attached before loadFromBid so that load results reach it.
            addListener(listener)
            loadAd(adapterConfig, listener)
        }
    }

    private fun addListener(listener: BellalinBannerAdapterListener) {
        bannerView?.setBannerAdListener(object : BannerAdListener {
            // A banner close is not forwarded.
            override fun onCloseBanner(mBridgeIds: MBridgeIds?) {
            }

            override fun onLoadFailed(mBridgeIds: MBridgeIds?, message: String?) {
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
        })
    }

    private fun loadAd(adapterConfig: AdapterAdConfiguration, listener: BellalinBannerAdapterListener) {
        // Null markup reports InvalidAdMarkup. The elvis branch would also run if bannerView were
        // null, since the let block then yields null.
        MintegralUtils.getAdm(adapterConfig)?.let {
            bannerView?.loadFromBid(it)
        } ?: listener.onLoadFailed(InvalidAdMarkup())
    }

    private fun canProceed(w: Int, h: Int, adUnit: String?, listener: BellalinBannerAdapterListener): Boolean {
        // Size is checked before the unit ID, so a config that fails both reports only Banner
        // Size.
        if (w <= 0 || h <= 0) {
            listener.onLoadFailed(InvalidAdapterConfig("Banner Size", KEYNAMESTATUS.INVALID_KEY))
            return false
        }
        if (TextUtils.isEmpty(adUnit)) {
            listener.onLoadFailed(InvalidAdapterConfig("UNIT_ID", KEYNAMESTATUS.INVALID_KEY))
            return false
        }
        return true
    }

    fun enableBannerRefresh(enableRefresh: Boolean){
        // Only false has an effect, setting the refresh time to 0; true leaves the view's setting
        // unchanged.
        if(!enableRefresh){
            bannerView?.setRefreshTime(0)
        }
    }

    override fun invalidate() {
        super.invalidate()
        // The view is released before its reference is dropped; afterwards getBannerView returns
        // null.
        bannerView?.release()
        bannerView = null
    }

}
