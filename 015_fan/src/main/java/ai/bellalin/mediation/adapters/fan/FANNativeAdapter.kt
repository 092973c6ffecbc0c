/*
 * Wires a bid-based com.facebook.ads NativeAd into the Bellalin native ad flow. load() checks the
 * config, keeps a weak context and the listener, and starts a bid load whose SDK callbacks go to
 * the adapter listener. render() fills the container's configured views, moves the publisher's
 * first child into a NativeAdLayout and registers the views for interaction. recycle() undoes that
 * view move using innerContainerId, and invalidate() destroys the ad and drops every held
 * reference. render() needs a finished load(), and recycle() can only restore the layout after
 * render() has moved it.
 */
package ai.bellalin.mediation.adapters.fan

import ai.bellalin.ads.BellalinAdRequestStatus.AdapterAdRequestStatus.AdapterError
import ai.bellalin.ads.BellalinAdRequestStatus.AdapterAdRequestStatus.InvalidAdMarkup
import ai.bellalin.ads.BellalinAdRequestStatus.AdapterAdRequestStatus.InvalidAdapterConfig
import ai.bellalin.ads.BellalinAdRequestStatus.AdapterAdRequestStatus.KEYNAMESTATUS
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
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.MediaView
import com.facebook.ads.MediaViewListener
import com.facebook.ads.NativeAd
import com.facebook.ads.NativeAdLayout
import com.facebook.ads.NativeAdListener
import com.squareup.picasso.Picasso
import java.lang.ref.WeakReference

class FANNativeAdapter : BellalinBaseNativeAdapter() {
    /**
     * Weak so the adapter does not keep the Activity alive; once it is cleared,
     * createAndLoadNativeAd and render do nothing or report a display failure.
     */
    private var contextRef: WeakReference<Context>? = null
    private var fanNativeAd: NativeAd? = null
    private var adListener: NativeAdListener? = null
    private var fanNativeAdLayoutRef: WeakReference<NativeAdLayout>? = null
    /**
     * Id of the publisher view moved into the NativeAdLayout by renderAd; 0 means there is nothing
     * to restore, which recycle checks.
     */
    private var innerContainerId = 0
    /**
     * Tells the first onPlay (reported as started) apart from later ones (reported as resumed).
     */
    private var videoStarted = false
    companion object {
        private val TAG = FANNativeAdapter::class.simpleName!!
        /**
         * Used both as the AdapterError message and as the log prefix when Picasso cannot be
         * found.
         */
        const val DEPENDENCIES_NOT_ADDED = "Dependencies Missing"
    }

    override fun load(adapterConfig: AdapterAdConfiguration, listener: BellalinNativeAdapterListener) {
        // May be null; validateConfigs rejects null or empty ids before the !! below is reached.
        val placementId = FANUtils.getPlacementId(adapterConfig)
        if (!validateConfigs(placementId, adapterConfig, listener))
            return
        contextRef = WeakReference(adapterConfig.mContext)
        setAdapterListener(listener)
        // A null markup from FANUtils is reported as InvalidAdMarkup through the listener that was
        // just registered.
        FANUtils.getAdMarkup(adapterConfig)?.let {
            createAndLoadNativeAd(placementId!!, it)
        } ?: getAdapterListener()?.onLoadFailed(InvalidAdMarkup())
    }

    /**
     * Checks run in order and only the first failure is reported; for example, an empty placement
     * id with null markup reports only the PLACEMENT_ID error. Failing branches other than the
     * markup one fall through to the final return false.
     */
    private fun validateConfigs(placementId: String?,  adapterConfig: AdapterAdConfiguration, listener: BellalinNativeAdapterListener): Boolean {
        when {
            placementId.isNullOrEmpty() -> listener.onLoadFailed(InvalidAdapterConfig("PLACEMENT_ID", KEYNAMESTATUS.INVALID_KEY))
            // setAdapterListener() has not run yet at this point, so the passed listener is told.
            adapterConfig.mAdMarkup == null -> {
                listener.onLoadFailed(InvalidAdMarkup())
                return false
            }
            // Only an Activity context is accepted here.
            adapterConfig.mContext !is Activity -> listener.onLoadFailed(InvalidAdapterConfig("Activity Context", KEYNAMESTATUS.INVALID_KEY))
            !checkDependencies() -> listener.onLoadFailed(AdapterError(DEPENDENCIES_NOT_ADDED))
            else -> return true
        }
        return false
    }

    /**
     * Picasso is probed by class name because the icon and AdChoices images are loaded with it; a
     * lookup exception is logged and turns into false.
     */
    private fun checkDependencies(): Boolean {
        return try {
            Class.forName("com.squareup.picasso.Picasso")
            true
        } catch (e: Exception) {
            Logger.iLog(TAG, "$DEPENDENCIES_NOT_ADDED : ${e.message}")
            false
        }
    }

    /**
     * If the context is already gone, no ad is created and no listener callback fires.
     */
    private fun createAndLoadNativeAd(placementId: String, pubContent: String) {
        contextRef?.get()?.let {
            val fanNativeAd = NativeAd(it, placementId)
            this.fanNativeAd = fanNativeAd
            // Kept in a field so invalidate can drop it.
            adListener = createAdListener()
            // The bid payload pubContent is passed with withBid, together with the listener that
            // forwards the SDK events.
            fanNativeAd
                .loadAd(fanNativeAd
                    .buildLoadAdConfig()
                    .withBid(pubContent)
                    .withAdListener(adListener)
                    .build()
                )
        }
    }

    private fun createAdListener(): NativeAdListener {
        return object : NativeAdListener{
            override fun onAdLoaded(ad: Ad?) {
                getAdapterListener()?.onLoadSuccess()
            }
            override fun onError(ad: Ad?, adError: AdError?) {
                // A null error or message is reported as the text "Error".
                getAdapterListener()?.onLoadFailed(AdapterError(adError?.errorMessage ?: "Error"))
            }
            /**
             * Media download is not forwarded to the adapter listener.
             */
            override fun onMediaDownloaded(ad: Ad?) {}
            override fun onAdClicked(ad: Ad?) {
                getAdapterListener()?.onAdClicked()
            }
            override fun onLoggingImpression(ad: Ad?) {
                getAdapterListener()?.onAdImpression()
            }
        }
    }

    /**
     * Rendering needs both a loaded ad object and a live context; otherwise the adapter reports a
     * display failure and returns.
     */
    override fun render(nativeAdContainer: BellalinNativeAdContainer) {
        if(fanNativeAd == null || contextRef?.get() == null){
            Logger.log(1, TAG, "Unable to render")
            getAdapterListener()?.onAdDisplayFailed()
            return
        }
        contextRef?.get()?.let {
            renderAd(nativeAdContainer)
        }
    }

    private fun renderAd(nativeAdContainer: BellalinNativeAdContainer){
        // A missing or wrongly typed view for a configured id throws here; the exception is logged
        // and reported as a display failure.
        try {
            // Every render helper below runs inside this try, so any exception they throw ends as
            // onAdDisplayFailed.
            contextRef?.get()?.let { mContext ->
                fanNativeAd?.let {
                    val fanNativeAdLayout = NativeAdLayout(mContext)
                    fanNativeAdLayoutRef = WeakReference(fanNativeAdLayout)
                    // Collects each view that gets filled, so all of them can be registered as
                    // clickable.
                    val clickableViews = ArrayList<View>()
                    renderTitle(nativeAdContainer, clickableViews)
                    renderCTA(nativeAdContainer, clickableViews)
                    renderSponsored(nativeAdContainer, clickableViews)
                    renderDescription(nativeAdContainer, clickableViews)
                    // This ImageView is passed to registerViewForInteraction even when no icon
                    // view id is configured.
                    val iconImageView = ImageView(mContext)
                    renderIcon(nativeAdContainer, clickableViews, iconImageView)
                    renderAdChoice(nativeAdContainer, clickableViews)
                    val fanMediaView = MediaView(mContext)
                    renderMedia(nativeAdContainer, clickableViews, fanMediaView)
                    // Move the publisher's layout into the FAN ad layout; the id lets recycle() find it again
                    val actualView = nativeAdContainer.getChildAt(0)
                    // A view without a usable id gets android.R.id.content, so recycle can still
                    // find it by id inside the NativeAdLayout.
                    if (actualView.id <= 0)
                        actualView.id = android.R.id.content
                    innerContainerId = actualView.id
                    // Android views take one parent, so the view is detached from the container
                    // before it is added to the FAN layout.
                    nativeAdContainer.removeView(actualView)
                    fanNativeAdLayout.addView(actualView)
                    nativeAdContainer.addView(fanNativeAdLayout)
                    // Registers the whole layout together with the media view, the icon view and
                    // the collected views.
                    it.registerViewForInteraction(fanNativeAdLayout, fanMediaView, iconImageView, clickableViews)
                }
            }
        }catch (e: Exception){
            Logger.iLog(TAG, "Error while rendering: ${e.message}")
            getAdapterListener()?.onAdDisplayFailed()
        }
    }

    /**
     * These text helpers act only when the container has the matching view id configured. The !!
     * holds because render has checked fanNativeAd, and a missing or non-TextView view throws into
     * renderAd's catch.
     */
    private fun renderTitle(nativeAdContainer: BellalinNativeAdContainer, clickableViews : ArrayList<View>) {
        nativeAdContainer.getTitleViewId()?.let {
            val titleView = nativeAdContainer.findViewById<TextView>(it)
            titleView.text = fanNativeAd!!.getAdHeadline()
            clickableViews.add(titleView)
        }
    }

    private fun renderCTA(nativeAdContainer: BellalinNativeAdContainer, clickableViews : ArrayList<View>) {
        nativeAdContainer.getCTAViewId()?.let {
            val callToActionView = nativeAdContainer.findViewById<TextView>(it)
            callToActionView.text = fanNativeAd!!.getAdCallToAction()
            clickableViews.add(callToActionView)
        }
    }

    private fun renderSponsored(nativeAdContainer: BellalinNativeAdContainer, clickableViews : ArrayList<View>) {
        nativeAdContainer.getSponsoredViewId()?.let {
            val advertiserNameView = nativeAdContainer.findViewById<TextView>(it)
            advertiserNameView.text = fanNativeAd!!.getAdvertiserName()
            clickableViews.add(advertiserNameView)
        }
    }

    private fun renderDescription(nativeAdContainer: BellalinNativeAdContainer, clickableViews : ArrayList<View>) {
        nativeAdContainer.getDescriptionViewId()?.let {
            val descriptionView = nativeAdContainer.findViewById<TextView>(it)
            descriptionView.text = fanNativeAd!!.getAdLinkDescription()
            clickableViews.add(descriptionView)
        }
    }

    /**
     * The icon is placed only when the ad icon has a URL. Picasso fits the image into
     * iconImageView, which replaces the children of the configured BellalinImageView.
     */
    private fun renderIcon(nativeAdContainer: BellalinNativeAdContainer, clickableViews : ArrayList<View>, iconImageView: ImageView) {
        var iconView: View? = null
        nativeAdContainer.getIconViewId()?.let {
            iconView = nativeAdContainer.findViewById(it)
            fanNativeAd!!.getAdIcon()?.let {
                if(it.getUrl() != null){
                    Picasso.get()?.load(fanNativeAd!!.getAdIcon()?.getUrl())?.fit()?.into(iconImageView)
                    (iconView as BellalinImageView?)?.removeAllViews()
                    (iconView as BellalinImageView?)?.addView(iconImageView)
                    // If findViewById returned null, the safe calls above do nothing, but this !!
                    // throws and the render ends as a display failure.
                    clickableViews.add(iconView!!)
                }
            }
        }
    }

    /**
     * Works like the icon path, but builds its own ImageView and needs a live context; with no
     * AdChoices URL the view stays untouched.
     */
    private fun renderAdChoice(nativeAdContainer: BellalinNativeAdContainer, clickableViews : ArrayList<View>) {
        nativeAdContainer.getAdChoicesViewId()?.let {
            val adChoiceView = nativeAdContainer.findViewById<BellalinImageView>(it)
            if (fanNativeAd!!.getAdChoicesImageUrl() != null) {
                contextRef?.get()?.let { mContext ->
                    val adChoiceImageview = ImageView(mContext)
                    Picasso.get()?.load(fanNativeAd!!.getAdChoicesImageUrl())?.fit()?.into(adChoiceImageview)
                    adChoiceView.removeAllViews()
                    adChoiceView.addView(adChoiceImageview)
                    clickableViews.add(adChoiceView)
                }
            }
        }
    }

    private fun renderMedia(nativeAdContainer: BellalinNativeAdContainer,
                            clickableViews : ArrayList<View>,
                            fanMediaView: MediaView){
        // With no media view id, no listener is set and fanMediaView is not added to the clickable
        // views, though it is still registered in renderAd.
        nativeAdContainer.getMediaViewId()?.let {
            val bellalinMediaView = nativeAdContainer.findViewById<BellalinMediaView>(it)
            fanMediaView.setListener(object : MediaViewListener{
                override fun onVolumeChange(mediaView: MediaView?, volume: Float) { }
                override fun onPause(mediaView: MediaView?) {
                    getAdapterListener()?.onVideoPaused()
                }
                override fun onPlay(mediaView: MediaView?) {
                    // For example, play, pause and play again report started, paused, then
                    // resumed.
                    if(!videoStarted){
                        getAdapterListener()?.onVideoStarted()
                        videoStarted = true
                    }else{
                        getAdapterListener()?.onVideoResumed()
                    }
                }
                override fun onComplete(mediaView: MediaView?) {
                    getAdapterListener()?.onVideoCompleted()
                }
                override fun onEnterFullscreen(mediaView: MediaView?) { }
                override fun onExitFullscreen(mediaView: MediaView?) { }
                override fun onFullscreenForeground(mediaView: MediaView?) { }
                override fun onFullscreenBackground(mediaView: MediaView?) { }
            })
            // A missing BellalinMediaView is skipped, but fanMediaView is still added to the
            // clickable views.
            bellalinMediaView?.removeAllViews()
            bellalinMediaView?.addView(fanMediaView)
            clickableViews.add(fanMediaView)
        }
    }

    /**
     * Clears the views that rendering filled, then puts the publisher's layout back into the
     * container; type checks skip views that are not Bellalin containers.
     */
    override fun recycle(nativeAdContainer: BellalinNativeAdContainer) {
        nativeAdContainer.getMediaViewId()?.let { tempViewID->
            nativeAdContainer.findViewById<View>(tempViewID)?.let {
                if(it is BellalinMediaView){
                    it.removeAllViews()
                }
            }
        }
        nativeAdContainer.getIconViewId()?.let {
            nativeAdContainer.findViewById<View>(it)?.let {
                if(it is BellalinImageView){
                    it.removeAllViews()
                }
            }
        }
        nativeAdContainer.getAdChoicesViewId()?.let { tempViewId ->
            nativeAdContainer.findViewById<View>(tempViewId)?.let {
                if(it is BellalinImageView){
                    it.removeAllViews()
                }
            }
        }
        fanNativeAdLayoutRef?.get()?.let { fanNativeAdLayout ->
            if(innerContainerId > 0){
                val actualView = fanNativeAdLayout.findViewById<View>(innerContainerId)
                // Emptying the FAN layout first detaches actualView, so it can be added back to
                // the container without an existing parent.
                fanNativeAdLayout.removeAllViews()
                nativeAdContainer.removeView(fanNativeAdLayout)
                nativeAdContainer.addView(actualView)
            }
        }
    }

    /**
     * Destroys the ad, drops the references to the context, ad, listener and layout, and resets
     * innerContainerId so a later recycle() does not try to restore the layout.
     */
    override fun invalidate() {
        super.invalidate()
        // The ad is destroyed before its reference is cleared, since this is the last point where
        // it can be reached.
        fanNativeAd?.destroy()
        contextRef = null
        adListener = null
        fanNativeAd = null
        fanNativeAdLayoutRef = null
        innerContainerId = 0
    }
}
