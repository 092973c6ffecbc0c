/*
 * Loads one native ad through the Google Mobile Ads AdLoader and shows its assets inside the
 * publisher's Bellalin container. `load` checks the config, keeps a weak context and the listener,
 * and starts the request. The loaded `NativeAd` is stored in `gamNativeAd`, and success is
 * reported from the native-ad callback. `render` builds a `NativeAdView`, binds each asset the
 * container declares, and then moves the publisher's layout inside that view. `recycle` reverses
 * this using the view reference and layout id recorded by `render`, and `invalidate` destroys the
 * ad and clears all state.
 */
package ai.bellalin.mediation.adapters.gam

import ai.bellalin.ads.BellalinAdRequestStatus.AdapterAdRequestStatus
import ai.bellalin.ads.containers.BellalinImageView
import ai.bellalin.ads.containers.BellalinMediaView
import ai.bellalin.ads.containers.BellalinNativeAdContainer
import ai.bellalin.common.utils.Logger
import ai.bellalin.sdk.adapters.AdapterAdConfiguration
import ai.bellalin.sdk.adapters.BellalinBaseNativeAdapter
import ai.bellalin.sdk.adapters.BellalinNativeAdapterListener

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.VideoController
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.android.gms.ads.nativead.NativeAdView

import java.lang.ref.WeakReference

class GAMNativeAdapter : BellalinBaseNativeAdapter() {

    private var nativeAdLoadListener: NativeAd.OnNativeAdLoadedListener? = null
    private var adListener: AdListener? = null
    /**
     * Held weakly so the adapter does not keep the Activity alive; once it is cleared, loading is
     * skipped and rendering fails.
     */
    private var contextRef: WeakReference<Context>? = null

    private var gamNativeAd: NativeAd? = null
    /**
     * Set in `renderAd` to the view created there. `recycle` uses it to unwrap the publisher
     * layout, and `invalidate` uses it to destroy the view.
     */
    private var gamNativeAdContainerRef: WeakReference<NativeAdView>? = null
    /**
     * Int.MIN_VALUE means no layout has been moved into a GAM view yet; `recycle` restores a
     * layout only when this is positive.
     */
    private var innerContainerId = Int.MIN_VALUE

    companion object {
        private val TAG = GAMNativeAdapter::class.simpleName!!
    }

    override fun load(
        adapterConfig: AdapterAdConfiguration,
        listener: BellalinNativeAdapterListener
    ) {
        val adUnitId = GAMUtils.getAdUnitId(adapterConfig)
        // `validateConfigs` already reports the failure to the listener, so this only has to stop.
        if (!validateConfigs(adUnitId, adapterConfig, listener)) return

        contextRef = WeakReference(adapterConfig.mContext)
        // Stored only after validation passes, so validation failures go straight to the passed
        // listener and never through `adapterListener`.
        adapterListener = listener
        createAndLoadNativeAd(adUnitId)
    }

    /**
     * @return Boolean which indicates if the configuration are valid
     */
    private fun validateConfigs(
        adUnitId: String,
        adapterConfig: AdapterAdConfiguration,
        listener: BellalinNativeAdapterListener
    ): Boolean {
        if (adUnitId.isEmpty()) {
            val status = AdapterAdRequestStatus.InvalidAdapterConfig(
                "AdUnit Id", AdapterAdRequestStatus.KEYNAMESTATUS.INVALID_KEY
            )
            listener.onLoadFailed(status)
            return false
        }
        // A non-Activity context, such as an Application context, is rejected as an invalid key
        // before any request is made.
        if (adapterConfig.mContext !is Activity) {
            val status = AdapterAdRequestStatus.InvalidAdapterConfig(
                "Activity Context", AdapterAdRequestStatus.KEYNAMESTATUS.INVALID_KEY
            )
            listener.onLoadFailed(status)
            return false
        }
        return true
    }

    private fun createAndLoadNativeAd(adUnit: String) {
        val videoOptions = VideoOptions.Builder().setStartMuted(true)
            .setClickToExpandRequested(true)
            .build()

        val adOptions = NativeAdOptions.Builder()
            .setVideoOptions(videoOptions)
            .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_RIGHT).build()

        adListener = createAdListener()
        // Success is reported only here, after the ad has been stored, so `render` can rely on
        // `gamNativeAd` once `onLoadSuccess` fires. The `AdListener.onAdLoaded` override does
        // nothing.
        nativeAdLoadListener = NativeAd.OnNativeAdLoadedListener { nativeAd ->
            gamNativeAd = nativeAd
            adapterListener?.onLoadSuccess()
        }

        val adRequestBuilder = GAMUtils.createAdRequestBuilder()
        // The request builder comes from GAMUtils and is updated with the fixed "InMobiMediation"
        // string before it is built.
        GAMUtils.updateAdRequestBuilderWith(adRequestBuilder, "InMobiMediation")

        // If the context has already been collected, no request is sent and the listener receives
        // neither success nor failure.
        contextRef?.get()?.let { context ->
            AdLoader.Builder(context, adUnit)
                .forNativeAd(nativeAdLoadListener!!)
                .withNativeAdOptions(adOptions)
                .withAdListener(adListener!!)
                .build()
                .loadAd(adRequestBuilder.build())
        }
    }

    private fun createAdListener(): AdListener {
        return object : AdListener() {
            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                // Load errors are forwarded with only the SDK's message text, wrapped as an
                // `AdapterError`.
                adapterListener?.onLoadFailed(
                    AdapterAdRequestStatus.AdapterError(loadAdError.message)
                )
            }

            override fun onAdClicked() {
                adapterListener?.onAdClicked()
            }

            override fun onAdImpression() {
                adapterListener?.onAdImpression()
            }

            override fun onAdLoaded() {}
            override fun onAdOpened() {}
            override fun onAdClosed() {}
        }
    }

    override fun render(nativeAdContainer: BellalinNativeAdContainer) {
        // Rendering needs both a loaded ad and a live context; otherwise the failure is logged and
        // reported as a display failure instead of a crash.
        if (gamNativeAd == null || contextRef == null || contextRef!!.get() == null) {
            Logger.log(1, TAG, "Unable to render")
            adapterListener?.onAdDisplayFailed()
            return
        }
        renderAd(nativeAdContainer)
    }

    private fun renderAd(nativeAdContainer: BellalinNativeAdContainer) {
        val context = contextRef?.get() ?: return
        val gamNativeAd = gamNativeAd ?: return
        // A fresh `NativeAdView` is created on each render, and this reference replaces any
        // earlier one.
        val gamNativeAdView = NativeAdView(context)
        gamNativeAdContainerRef = WeakReference(gamNativeAdView)
        // Title
        renderTitle(nativeAdContainer, gamNativeAdView)
        // CTA
        renderCTA(nativeAdContainer, gamNativeAdView)
        // Rating
        renderRating(nativeAdContainer, gamNativeAdView)
        // Description
        renderDescription(nativeAdContainer, gamNativeAdView)
        // Sponsored
        renderSponsored(nativeAdContainer, gamNativeAdView)
        // Icon
        renderIcon(nativeAdContainer, gamNativeAdView, context)
        // Media
        renderMedia(nativeAdContainer, gamNativeAdView, context)

        // Called after every asset view has been assigned, so the SDK sees the full set of views
        // when the ad is attached.
        gamNativeAdView.setNativeAd(gamNativeAd)

        // The publisher's layout is moved inside the GAM ad view; it needs an id to be found again on recycle
        val actualView = nativeAdContainer.getChildAt(0)
        // Views without an id have View.NO_ID (-1). For example, a layout with id -1 gets
        // `android.R.id.content`, which is positive, so `recycle` can find it again.
        if (actualView.id <= 0) {
            actualView.id = android.R.id.content
        }
        innerContainerId = actualView.id
        // A view cannot have two parents, so the layout must leave the Bellalin container before
        // it is added to the GAM view. The result is: Bellalin container, then `NativeAdView`,
        // then the publisher layout.
        nativeAdContainer.removeView(actualView)
        gamNativeAdView.addView(actualView)

        nativeAdContainer.addView(gamNativeAdView)
    }

    private fun renderTitle(
        nativeAdContainer: BellalinNativeAdContainer,
        gamNativeAdView: NativeAdView
    ) {
        // Each render helper returns quietly when the container declares no view for its asset.
        // The lookup still works because the layout has not been moved yet.
        val titleViewId = nativeAdContainer.getTitleViewId() ?: return
        val titleView = nativeAdContainer.findViewById<TextView>(titleViewId)
        titleView.text = gamNativeAd!!.headline
        gamNativeAdView.headlineView = titleView
    }

    private fun renderCTA(
        nativeAdContainer: BellalinNativeAdContainer,
        gamNativeAdView: NativeAdView
    ) {
        val ctaViewId = nativeAdContainer.getCTAViewId() ?: return
        val ctaView = nativeAdContainer.findViewById<TextView>(ctaViewId)
        ctaView.text = gamNativeAd!!.callToAction
        gamNativeAdView.callToActionView = ctaView
    }

    private fun renderRating(
        nativeAdContainer: BellalinNativeAdContainer,
        gamNativeAdView: NativeAdView
    ) {
        val ratingViewId = nativeAdContainer.getRatingViewId() ?: return
        val ratingView = nativeAdContainer.findViewById<TextView>(ratingViewId)
        // `starRating` is nullable, so an ad without a rating sets the text to null and leaves the
        // view empty.
        ratingView.text = gamNativeAd!!.starRating?.toString()
        gamNativeAdView.starRatingView = ratingView
    }

    private fun renderDescription(
        nativeAdContainer: BellalinNativeAdContainer,
        gamNativeAdView: NativeAdView
    ) {
        val descriptionViewId = nativeAdContainer.getDescriptionViewId() ?: return
        val descriptionView = nativeAdContainer.findViewById<TextView>(descriptionViewId)
        descriptionView.text = gamNativeAd!!.body
        gamNativeAdView.bodyView = descriptionView
    }

    private fun renderSponsored(
        nativeAdContainer: BellalinNativeAdContainer,
        gamNativeAdView: NativeAdView
    ) {
        val sponsoredViewId = nativeAdContainer.getSponsoredViewId() ?: return
        val sponsoredView = nativeAdContainer.findViewById<TextView>(sponsoredViewId)
        sponsoredView.text = gamNativeAd!!.advertiser
        gamNativeAdView.advertiserView = sponsoredView
    }

    private fun renderIcon(
        nativeAdContainer: BellalinNativeAdContainer,
        gamNativeAdView: NativeAdView,
        context: Context
    ) {
        val iconViewId = nativeAdContainer.getIconViewId() ?: return
        val iconView = nativeAdContainer.findViewById<BellalinImageView>(iconViewId)
        // The icon drawable is shown in a new ImageView placed inside the Bellalin icon container,
        // and earlier children are removed first so a reused container holds only this icon.
        val iconImageView = ImageView(context)
        // A missing icon gives a null drawable, which leaves the new ImageView empty.
        iconImageView.setImageDrawable(gamNativeAd!!.icon?.drawable)
        // Earlier children are removed first so a reused icon container holds only this icon.
        iconView.removeAllViews()
        iconView.addView(iconImageView)
        gamNativeAdView.iconView = iconView
    }

    private fun renderMedia(
        nativeAdContainer: BellalinNativeAdContainer,
        gamNativeAdView: NativeAdView,
        context: Context
    ) {
        val gamNativeAd = gamNativeAd!!
        // Media is bound only when the ad has media content and the container declares a media
        // view; otherwise no `MediaView` is assigned.
        if (gamNativeAd.mediaContent != null && nativeAdContainer.getMediaViewId() != null) {
            val gamMediaView = MediaView(context)
            gamNativeAd.mediaContent!!.let {
                gamMediaView.setMediaContent(it)
                // The SDK video events are mapped one to one: start to started, play to resumed,
                // pause to paused, and end to completed.
                it.videoController.setVideoLifecycleCallbacks(object :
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
                })
            }
            gamNativeAdView.mediaView = gamMediaView

            val mediaViewId = nativeAdContainer.getMediaViewId()!!
            val bellalinMediaView = nativeAdContainer.findViewById<BellalinMediaView>(mediaViewId)
            // The GAM `MediaView` replaces whatever the Bellalin media container held before.
            bellalinMediaView.removeAllViews()
            bellalinMediaView.addView(gamMediaView)
        }
    }

    /**
     * The icon and media children are cleared even if the GAM view is gone, so the container can
     * be reused for another ad.
     */
    override fun recycle(nativeAdContainer: BellalinNativeAdContainer) {
        val mediaViewId = nativeAdContainer.getMediaViewId()
        if (mediaViewId != null) {
            val mediaView = nativeAdContainer.findViewById<View>(mediaViewId)
            if (mediaView is BellalinMediaView) {
                mediaView.removeAllViews()
            }
        }
        val iconViewId = nativeAdContainer.getIconViewId()
        if (iconViewId != null) {
            val iconView = nativeAdContainer.findViewById<View>(iconViewId)
            if (iconView is BellalinImageView) {
                iconView.removeAllViews()
            }
        }

        val gamNativeAdContainer = gamNativeAdContainerRef?.get() ?: return
        // A layout is restored only after `render` has recorded its id. Once `invalidate` resets
        // the id, the GAM view is left in place.
        if (innerContainerId > 0) {
            // The publisher layout must be looked up before `removeAllViews`, because after that
            // call it can no longer be reached through the GAM view.
            val originalView = gamNativeAdContainer.findViewById<View>(innerContainerId)
            gamNativeAdContainer.destroy()
            // Removing the children detaches the publisher layout from the GAM view, which must
            // happen before it is added back to the Bellalin container.
            gamNativeAdContainer.removeAllViews()
            nativeAdContainer.removeView(gamNativeAdContainer)
            if (originalView != null) {
                nativeAdContainer.addView(originalView)
            }
        }
    }

    override fun invalidate() {
        // The base class is invalidated first, then the adapter releases its own references.
        super.invalidate()
        contextRef = null
        adListener = null
        nativeAdLoadListener = null
        // Destroying the ad ends this load, so a later `render` fails until `load` runs again.
        gamNativeAd?.destroy()
        gamNativeAd = null
        gamNativeAdContainerRef?.get()?.destroy()
        gamNativeAdContainerRef = null
        // Reset to the "nothing moved" marker, so a later `recycle` skips restoring the layout.
        innerContainerId = Int.MIN_VALUE
    }
}
