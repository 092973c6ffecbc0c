/*
 * Loads one AdMob native ad and shows it inside a Bellalin native container, forwarding AdMob's
 * load, click, impression and video events to the Bellalin listener. The load path checks the
 * config, builds an AdLoader with muted-video options, and keeps the returned NativeAd once the
 * success callback fires. The render path builds a NativeAdView, fills and registers each asset
 * view the container declares, then moves the publisher's layout inside that NativeAdView.
 * Recycling undoes that wrapping using the remembered layout id, and invalidation destroys the ad
 * and clears all state. The context, loaded ad, wrapper view and layout id are fields shared
 * across these calls.
 */
package ai.bellalin.mediation.adapters.admob

import ai.bellalin.ads.BellalinAdRequestStatus.AdapterAdRequestStatus.AdapterError
import ai.bellalin.ads.BellalinAdRequestStatus.AdapterAdRequestStatus.InvalidAdapterConfig
import ai.bellalin.ads.BellalinAdRequestStatus.AdapterAdRequestStatus.KEYNAMESTATUS
import ai.bellalin.ads.containers.BellalinImageView
import ai.bellalin.ads.containers.BellalinMediaView
import ai.bellalin.ads.containers.BellalinNativeAdContainer
import ai.bellalin.common.utils.Logger
import ai.bellalin.sdk.adapters.AdapterAdConfiguration
import ai.bellalin.sdk.adapters.BellalinBaseNativeAdapter
import ai.bellalin.sdk.adapters.BellalinNativeAdapterListener

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.VideoController
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAd.OnNativeAdLoadedListener
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.android.gms.ads.nativead.NativeAdView

import java.lang.ref.WeakReference

/**
 * Wraps an AdMob native ad behind the Bellalin native adapter. Usage order is load, then render once
 * the load succeeds, then recycle or invalidate.
 */
class AdmobNativeAdapter: BellalinBaseNativeAdapter() {

    companion object {
        private val TAG = AdmobNativeAdapter::class.simpleName!!
    }

    private var adListener: AdListener? = null
    private var nativeAdLoadListener: OnNativeAdLoadedListener? = null
    /**
     * Held weakly so the adapter does not keep the Activity alive; render and load both stop when
     * it has been collected.
     */
    private var contextRef: WeakReference<Context>? = null
    private var adMobNativeAd: NativeAd? = null
    /**
     * Wrapper created by renderAd; recycle and invalidate reach it through this reference to
     * destroy and unwrap it.
     */
    private var adMobNativeAdContainerRef: WeakReference<NativeAdView>? = null
    /**
     * Id of the publisher layout moved into the wrapper; Int.MIN_VALUE (any value <= 0) means
     * nothing is wrapped, so recycle skips unwrapping.
     */
    private var innerContainerId = Int.MIN_VALUE

    override fun load(
        adapterConfig: AdapterAdConfiguration,
        listener: BellalinNativeAdapterListener) {
        val adUnit = AdMobUtils.getAdUnitId(adapterConfig)
        // validateConfigs has already reported the failure to the listener, so load just stops
        // here.
        if (!validateConfigs(adUnit, adapterConfig, listener)) return
        contextRef = WeakReference(adapterConfig.mContext)
        adapterListener = listener

        // Validation rejected null and empty ids, so the non-null assertion holds at this point.
        createAndLoadNativeAd(adUnit!!)
    }

    /**
     * Checks run in order and only the first failing one is reported, e.g. an empty ad unit with a
     * non-Activity context yields one onLoadFailed naming the ad unit key.
     */
    private fun validateConfigs(adUnit: String?, adapterConfig: AdapterAdConfiguration, listener: BellalinNativeAdapterListener): Boolean {
        when {
            adUnit.isNullOrEmpty() -> {
                listener.onLoadFailed(InvalidAdapterConfig(AdMobUtils.AD_UNIT, KEYNAMESTATUS.INVALID_KEY))
                return false
            }

            adapterConfig.mContext !is Activity -> {
                listener.onLoadFailed(InvalidAdapterConfig(AdMobUtils.CONTEXT, KEYNAMESTATUS.INVALID_KEY))
                return false
            }
        }

        return true
    }

    @SuppressLint("MissingPermission")
    private fun createAndLoadNativeAd(adUnit: String) {
        // Video ads start muted and request click-to-expand; AdChoices is placed top right.
        val videoOptions = VideoOptions.Builder().setStartMuted(true).setClickToExpandRequested(true).build()
        val adOptions = NativeAdOptions.Builder()
            .setVideoOptions(videoOptions)
            .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_RIGHT)
            .build()

        adListener = createAdListener()

        // Success is signalled only here, since the AdListener's onAdLoaded does nothing; the ad
        // is stored before the listener is told so render can use it.
        nativeAdLoadListener = OnNativeAdLoadedListener { ad ->
            adMobNativeAd = ad
            adapterListener?.onLoadSuccess()
        }

        // With the context already collected, no request is sent and the listener receives no
        // callback.
        contextRef?.get()?.let { context ->
            AdLoader.Builder(context, adUnit)
                .forNativeAd(nativeAdLoadListener!!)
                .withNativeAdOptions(adOptions)
                .withAdListener(adListener!!).build()
                .loadAd(AdRequest.Builder().build())
        }
    }

    /**
     * Load failures pass AdMob's error message on; clicks and impressions are forwarded; open,
     * close and loaded events are ignored.
     */
    private fun createAdListener(): AdListener {
        return object : AdListener() {
            override fun onAdLoaded() {}
            override fun onAdFailedToLoad(adError: LoadAdError) {
                adapterListener?.onLoadFailed(AdapterError(adError.message))
            }

            override fun onAdOpened() {}
            override fun onAdClicked() {
                adapterListener?.onAdClicked()
            }
            override fun onAdClosed() {}
            override fun onAdImpression() {
                adapterListener?.onAdImpression()
            }
        }
    }

    /**
     * Rendering needs both a loaded ad and a live context; otherwise it logs at level 1 and
     * reports a display failure instead.
     */
    override fun render(nativeAdContainer: BellalinNativeAdContainer) {
        if (adMobNativeAd != null && contextRef?.get() != null ) {
            renderAd(nativeAdContainer)
        } else {
            Logger.log(1, TAG, AdMobUtils.UNABLE_TO_RENDER)
            adapterListener?.onAdDisplayFailed()
        }
    }

    /**
     * Asset views are bound and registered before setNativeAd, then the container's first child is
     * moved into the NativeAdView so AdMob wraps the whole layout.
     */
    private fun renderAd(nativeAdContainer: BellalinNativeAdContainer) {
        val context = contextRef?.get() ?: return
        adMobNativeAd ?: return
        val adMobNativeAdView = NativeAdView(context)
        adMobNativeAdContainerRef = WeakReference(adMobNativeAdView)

        renderTitle(nativeAdContainer, adMobNativeAdView)
        renderCTA(nativeAdContainer, adMobNativeAdView)
        renderRating(nativeAdContainer, adMobNativeAdView)
        renderDescription(nativeAdContainer, adMobNativeAdView)
        renderSponsored(nativeAdContainer, adMobNativeAdView)
        renderIcon(nativeAdContainer, adMobNativeAdView, context)
        renderMedia(nativeAdContainer, adMobNativeAdView, context)

        adMobNativeAdView.setNativeAd(adMobNativeAd!!)
        // The container's first child is the publisher's layout that gets wrapped.
        val actualView = nativeAdContainer.getChildAt(0)
        // A layout with no id (View.NO_ID is -1) gets android.R.id.content, so recycle can find it
        // again by id after unwrapping.
        if(actualView.id<=0) actualView.id = android.R.id.content

        innerContainerId = actualView.id
        // The layout must leave the container before it can be added to the NativeAdView, since a
        // view has one parent; the container ends up holding NativeAdView holding the layout.
        nativeAdContainer.removeView(actualView)
        adMobNativeAdView.addView(actualView)
        nativeAdContainer.addView(adMobNativeAdView)
    }

    /**
     * Each text asset follows the same pattern: only when the container declares that view id,
     * fill the TextView and register it with the NativeAdView so AdMob can track it.
     */
    private fun renderTitle(nativeAdContainer: BellalinNativeAdContainer, adMobNativeAdView: NativeAdView) {
        nativeAdContainer.titleViewId?.let { id ->
            val titleView = nativeAdContainer.findViewById<TextView>(id)
            titleView.text = adMobNativeAd!!.headline
            adMobNativeAdView.headlineView = titleView
        }
    }

    private fun renderCTA(nativeAdContainer: BellalinNativeAdContainer, adMobNativeAdView: NativeAdView) {
        nativeAdContainer.ctaViewId?.let { id ->
            val ctaView = nativeAdContainer.findViewById<TextView>(id)
            ctaView.text = adMobNativeAd!!.callToAction
            adMobNativeAdView.callToActionView = ctaView
        }
    }

    private fun renderRating(nativeAdContainer: BellalinNativeAdContainer, adMobNativeAdView: NativeAdView) {
        nativeAdContainer.ratingViewId?.let { id ->
            val ratingView = nativeAdContainer.findViewById<TextView>(id)
            // A missing star rating leaves the view's text null rather than the string "null".
            ratingView.text = adMobNativeAd!!.starRating?.toString()
            adMobNativeAdView.starRatingView = ratingView
        }
    }

    private fun renderDescription(nativeAdContainer: BellalinNativeAdContainer, adMobNativeAdView: NativeAdView) {
        nativeAdContainer.descriptionViewId?.let { id ->
            val descriptionView = nativeAdContainer.findViewById<TextView>(id)
            descriptionView.text = adMobNativeAd!!.body
            adMobNativeAdView.bodyView = descriptionView
        }
    }

    private fun renderSponsored(nativeAdContainer: BellalinNativeAdContainer, adMobNativeAdView: NativeAdView) {
        nativeAdContainer.sponsoredViewId?.let { id ->
            val sponsoredView = nativeAdContainer.findViewById<TextView>(id)
            sponsoredView.text = adMobNativeAd!!.advertiser
            adMobNativeAdView.advertiserView = sponsoredView
        }
    }

    /**
     * The Bellalin icon holder is a view group; a fresh ImageView with the ad's icon drawable
     * replaces its children, and the holder itself is registered as the icon view.
     */
    private fun renderIcon(nativeAdContainer: BellalinNativeAdContainer, adMobNativeAdView: NativeAdView, context: Context) {
        nativeAdContainer.iconViewId?.let { id ->
            val iconView = nativeAdContainer.findViewById<BellalinImageView>(id)
            val iconImageView = ImageView(context)
            iconImageView.setImageDrawable(adMobNativeAd!!.icon?.drawable)

            iconView.removeAllViews()
            iconView.addView(iconImageView)

            adMobNativeAdView.iconView = iconView
        }
    }

    private fun renderMedia(nativeAdContainer: BellalinNativeAdContainer, adMobNativeAdView: NativeAdView, context: Context) {
        // Media is shown only when the ad has media content and the container declares a media
        // view id.
        if (adMobNativeAd!!.mediaContent != null && nativeAdContainer.getMediaViewId() != null) {
            val adMobMediaView = MediaView(context)
            adMobMediaView.setMediaContent(adMobNativeAd!!.mediaContent!!)

            // Video start, play, pause and end map to started, resumed, paused and completed; mute
            // changes are ignored.
            adMobNativeAd!!.mediaContent!!.videoController.setVideoLifecycleCallbacks(object :
                VideoController.VideoLifecycleCallbacks() {
                override fun onVideoStart() {
                    adapterListener?.onVideoStarted()
                }

                override fun onVideoPlay() {
                    adapterListener?.onVideoResumed()
                }

                override fun onVideoPause() {
                    adapterListener?.onVideoPaused()
                }

                override fun onVideoEnd() {
                    adapterListener?.onVideoCompleted()
                }

                override fun onVideoMute(isMuted: Boolean) {
                }
            })

            adMobNativeAdView.mediaView = adMobMediaView
            val id = nativeAdContainer.getMediaViewId()!!
            val bellalinMediaView = nativeAdContainer.findViewById<BellalinMediaView>(id)
            // Replaces whatever the Bellalin media holder contained with the AdMob MediaView.
            bellalinMediaView.removeAllViews()
            bellalinMediaView.addView(adMobMediaView)
        }
    }

    /**
     * Clears the icon and media children inserted by render, then unwraps the layout from the
     * NativeAdView and puts it back into the container.
     */
    override fun recycle(nativeAdContainer: BellalinNativeAdContainer) {
        nativeAdContainer.getMediaViewId()?.let { id ->
            val mediaView = nativeAdContainer.findViewById<View>(id)
            // The type check skips views that are not the Bellalin holder, so a mismatched id is
            // left alone.
            if (mediaView is BellalinMediaView) mediaView.removeAllViews()
        }

        nativeAdContainer.iconViewId?.let { id ->
            val iconView = nativeAdContainer.findViewById<View>(id)
            if (iconView is BellalinImageView) iconView.removeAllViews()
        }

        adMobNativeAdContainerRef?.get()?.let {
            // A value <= 0 means render never wrapped a layout, so there is nothing to unwrap.
            if (innerContainerId <= 0) return@let
            // The layout is looked up before removeAllViews detaches it from the wrapper, then
            // re-added to the container afterwards.
            val originalView = it.findViewById<View>(innerContainerId)
            it.destroy()
            it.removeAllViews()
            nativeAdContainer.removeView(it)
            if(originalView != null) nativeAdContainer.addView(originalView)
        }
    }

    /**
     * Destroys the AdMob ad and wrapper and resets every field, including the layout id sentinel,
     * so a later recycle skips unwrapping.
     */
    override fun invalidate() {
        super.invalidate()
        contextRef = null
        adListener = null
        nativeAdLoadListener = null
        adMobNativeAd?.destroy()
        adMobNativeAd = null
        adMobNativeAdContainerRef?.get()?.destroy()
        adMobNativeAdContainerRef = null
        innerContainerId = Int.MIN_VALUE
    }

}
