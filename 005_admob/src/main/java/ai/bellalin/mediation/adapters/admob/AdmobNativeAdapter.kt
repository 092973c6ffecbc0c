/*
 * Loads one AdMob native ad for the Bellalin mediation layer and relays AdMob's ad events to the
 * Bellalin adapter listener. `load` checks the ad unit id, registers the listener, then builds an
 * `AdLoader` whose two callbacks split the work. One callback keeps the returned `NativeAd` in
 * `adMobNative`. The other callback, an `AdListener`, reports load results and user interactions.
 */
package ai.bellalin.mediation.adapters.admob

import ai.bellalin.ads.BellalinAdRequestStatus.AdapterAdRequestStatus.AdapterError
import ai.bellalin.ads.BellalinAdRequestStatus.AdapterAdRequestStatus.InvalidAdapterConfig
import ai.bellalin.ads.BellalinAdRequestStatus.AdapterAdRequestStatus.KEYNAMESTATUS
import ai.bellalin.ads.containers.BellalinNativeAdContainer
import ai.bellalin.sdk.adapters.AdapterAdConfiguration
import ai.bellalin.sdk.adapters.BellalinBaseNativeAdapter
import ai.bellalin.sdk.adapters.BellalinNativeAdapterListener

import android.annotation.SuppressLint
import android.content.Context

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.nativead.NativeAd

class AdmobNativeAdapter : BellalinBaseNativeAdapter() {

    private var adMobNativeListener: NativeAd.OnNativeAdLoadedListener? = null
    private var adMobAdListener: AdListener? = null
    private var adMobNative: NativeAd? = null

    override fun load(adapterConfig: AdapterAdConfiguration, listener: BellalinNativeAdapterListener) {
        val adMobAdUnitId = AdMobUtils.getAdUnitId(adapterConfig)
        // A missing id is reported to the `listener` argument and the method returns before
        // `setAdapterListener`, so `adapterListener` is never set for this request.
        if(adMobAdUnitId == null) {
            listener.onLoadFailed(InvalidAdapterConfig("AdUnit Id", KEYNAMESTATUS.INVALID_KEY))
            return
        }

        // add the listener
        setAdapterListener(listener)

        // This must run after `setAdapterListener`, because every callback built here reports
        // through `adapterListener`.
        createAdMobNative(adapterConfig.mContext, adMobAdUnitId)
    }

    @SuppressLint("MissingPermission")
    private fun createAdMobNative(context: Context, adMobAdUnitId: String) {
        // This callback only stores the ad; success is reported separately by `onAdLoaded` in the
        // `AdListener`.
        adMobNativeListener = NativeAd.OnNativeAdLoadedListener {
            adMobNative = it
        }

        // Event names are mapped as follows: `onAdClosed` becomes dismissed and `onAdOpened`
        // becomes displayed.
        adMobAdListener = object: AdListener() {
            override fun onAdClicked() {
                adapterListener?.onAdClicked()
            }


            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                // Only the error message is passed on; the AdMob error code is dropped.
                adapterListener?.onLoadFailed(AdapterError(loadAdError.message))
            }

            override fun onAdLoaded() {
                adapterListener?.onLoadSuccess()
            }

            override fun onAdClosed() {
                adapterListener?.onAdDismissed()
            }

            override fun onAdImpression() {
                adapterListener?.onAdImpression()
            }

            override fun onAdOpened() {
                adapterListener?.onAdDisplayed()
            }

        }

        // Both listener fields were assigned just above in this method, so the `!!` assertions
        // hold here.
        val adLoader =
            AdLoader.Builder(context, adMobAdUnitId).forNativeAd(adMobNativeListener!!)
                .withAdListener(adMobAdListener!!).build()

        adLoader.loadAd(AdRequest.Builder().build())
    }

    override fun render(nativeAdContainer: BellalinNativeAdContainer) {
    }

    override fun recycle(nativeAdContainer: BellalinNativeAdContainer) {
    }

    companion object {
        private val TAG = AdmobNativeAdapter::class.java.simpleName
    }
}
