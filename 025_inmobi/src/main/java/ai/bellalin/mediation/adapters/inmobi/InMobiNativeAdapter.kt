/*
 * Bridges InMobi native ads into the Bellalin mediation native-ad flow. load checks the placement
 * id and context, builds an InMobiNative whose listeners pass InMobi events on to adapterListener,
 * and then requests an ad either by placement or from string ad markup. render needs a finished
 * load and a live context. It fills the title, CTA, rating, description and icon views, puts
 * InMobi's primary view into the media view, and moves the container's first child to the end.
 * recycle empties the media and icon views, and invalidate destroys the InMobi object and drops
 * the context.
 */
package ai.bellalin.mediation.adapters.inmobi

import ai.bellalin.ads.BellalinAdRequestStatus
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

import com.inmobi.ads.AdMetaInfo
import com.inmobi.ads.InMobiAdRequestStatus
import com.inmobi.ads.InMobiNative
import com.inmobi.ads.listeners.NativeAdEventListener
import com.inmobi.ads.listeners.VideoEventListener
import com.squareup.picasso.Picasso

import java.lang.ref.WeakReference

class InMobiNativeAdapter: BellalinBaseNativeAdapter() {

    /**
     * Created in load and cleared in invalidate; render checks it for null before using it.
     */
    private var mInMobiNative: InMobiNative? = null
    /**
     * Held weakly so the adapter does not keep the Activity alive; if it has been collected,
     * render reports a display failure.
     */
    private var contextRef: WeakReference<Context>? = null
    /**
     * Assigned by createListeners just before the InMobiNative is built, so reading it before load
     * throws.
     */
    private lateinit var mNativeAdEventListener: NativeAdEventListener
    private lateinit var mVideoEventListener: VideoEventListener
    /**
     * Starts at Int.MIN_VALUE, is set to the inner view's id during render and is reset to 0 by
     * invalidate.
     */
    private var innerContainerId = Int.MIN_VALUE

    override fun load(
        adapterConfig: AdapterAdConfiguration,
        listener: BellalinNativeAdapterListener
    ) {
        // May be null or -1; validateConfigs turns either case into a load failure.
        val plcId = InMobiUtils.getPlacementId(adapterConfig)

        // On false, validateConfigs has already reported the error to the listener.
        if (!validateConfigs(plcId, adapterConfig.mContext, listener))
            return

        // The listener is stored before the instance is created, so the forwarding callbacks have
        // a target.
        this.contextRef = WeakReference(adapterConfig.mContext)
        adapterListener = listener

        createInMobiNativeInstance(adapterConfig.mContext, plcId)

        // Null markup means a plain placement request. String markup is sent as bytes. Any other
        // markup type reports InvalidAdMarkup without loading.
        if (adapterConfig.mAdMarkup == null) {
            mInMobiNative?.load()
        } else if (adapterConfig.mAdMarkup is String) {
            // If getAdMarkup yields null, the elvis branch reports InvalidAdMarkup instead of
            // loading.
            InMobiUtils.getAdMarkup(adapterConfig)?.let {
                mInMobiNative?.load(it.toByteArray())
            }?:listener.onLoadFailed(BellalinAdRequestStatus.AdapterAdRequestStatus.InvalidAdMarkup())
        } else {
            listener.onLoadFailed(BellalinAdRequestStatus.AdapterAdRequestStatus.InvalidAdMarkup())
        }
    }

    fun validateConfigs(
        plcId: Long?,
        mContext: Context,
        listener: BellalinNativeAdapterListener
    ): Boolean {
        // Conditions are checked in order and the first match wins. For example, plcId -1 with a
        // non-Activity context reports INVALID_KEY_FORMAT for PLACEMENT_ID, not the Context error.
        val error = when {
            plcId == null ->
                AdapterAdRequestStatus.InvalidAdapterConfig(
                    "PLACEMENT_ID",
                    BellalinAdRequestStatus.AdapterAdRequestStatus.KEYNAMESTATUS.INVALID_KEY
                )

            plcId == -1L ->
                AdapterAdRequestStatus.InvalidAdapterConfig(
                    "PLACEMENT_ID",
                    BellalinAdRequestStatus.AdapterAdRequestStatus.KEYNAMESTATUS.INVALID_KEY_FORMAT
                )

            mContext !is Activity ->
                AdapterAdRequestStatus.InvalidAdapterConfig("Context",
                    BellalinAdRequestStatus.AdapterAdRequestStatus.KEYNAMESTATUS.INVALID_KEY
                )

            else -> null
        }

        // Fail Fast on the first condition
        return error?.let {
            // Returns false after reporting; when error is null, the elvis yields true.
            listener.onLoadFailed(it)
            false
        }?:true
    }

    private fun createInMobiNativeInstance(mContext: Context, plcId: Long?) {
        // Must run first, because the constructor and setVideoEventListener below read both
        // lateinit listeners.
        createListeners()
        // The !! relies on validateConfigs having already rejected a null placement id.
        mInMobiNative = InMobiNative(mContext, plcId!!, mNativeAdEventListener)
        mInMobiNative?.setVideoEventListener(mVideoEventListener)
    }

    private fun createListeners() {
        // Each callback forwards through a safe call on adapterListener, so it does nothing while
        // that listener is null.
        mNativeAdEventListener = object : NativeAdEventListener() {
            override fun onAdClicked(ad: InMobiNative) {
                adapterListener?.onAdClicked()
            }

            // The deprecated overload also reports a click, so a click reaches the listener
            // whichever overload InMobi invokes.
            @Deprecated("Deprecated in Java")
            override fun onAdClicked(ad: InMobiNative, params: MutableMap<Any, Any>?) {
                adapterListener?.onAdClicked()
            }

            override fun onAdFullScreenDismissed(ad: InMobiNative) {
                adapterListener?.onAdDismissed()
            }

            override fun onAdFullScreenDisplayed(ad: InMobiNative) {
                adapterListener?.onAdDisplayed()
            }

            override fun onAdImpression(ad: InMobiNative) {
                adapterListener?.onAdImpression()
            }

            override fun onAdLoadSucceeded(ad: InMobiNative, info: AdMetaInfo) {
                adapterListener?.onLoadSuccess()
            }

            override fun onAdLoadFailed(
                ad: InMobiNative,
                requestStatus: InMobiAdRequestStatus
            ) {
                // Only InMobi's status message is carried over, wrapped in an AdapterError.
                adapterListener?.onLoadFailed(AdapterAdRequestStatus.AdapterError(requestStatus.message))
            }
        }

        // Only completion is forwarded; skip and audio-state events are ignored.
        mVideoEventListener = object : VideoEventListener() {
            override fun onVideoCompleted(inMobiNative: InMobiNative) {
                adapterListener?.onVideoCompleted()
            }

            override fun onVideoSkipped(ad: InMobiNative) {
            }

            override fun onAudioStateChanged(inMobiNative: InMobiNative, isMuted: Boolean) {
            }
        }
    }

    override fun render(nativeAdContainer: BellalinNativeAdContainer) {
        val context = contextRef?.get()
        // Needs both a live context and a loaded ad; otherwise it logs and reports a display
        // failure.
        if (context != null && mInMobiNative != null) {

            renderTitle(nativeAdContainer, mInMobiNative!!)
            renderCTA(nativeAdContainer, mInMobiNative!!)
            renderRating(nativeAdContainer, mInMobiNative!!)
            renderDescription(nativeAdContainer, mInMobiNative!!)
            renderIcon(nativeAdContainer, mInMobiNative!!, context)

            // Assumes the container holds at least one child view.
            val actualView = nativeAdContainer.getChildAt(0)

            // A view without an id (View.NO_ID is -1) gets android.R.id.content, so
            // innerContainerId always ends up positive here.
            if (actualView.id <= 0)
                actualView.id = android.R.id.content

            innerContainerId = actualView.id

            // Runs after the text and icon fields, passing the container's current width to size
            // InMobi's primary view.
            renderMediaView(nativeAdContainer, mInMobiNative!!, context)

            //remove and re-add at end
            nativeAdContainer.removeView(actualView)
            // A ViewGroup draws its children in index order, so the view moved to the last index
            // is drawn after the others.
            nativeAdContainer.addView(actualView)
        } else {
            // Logged at level 1 before notifying the listener.
            Logger.log(1, TAG, "Unable to render")
            adapterListener?.onAdDisplayFailed()
        }
    }

    private fun renderMediaView(
        nativeAdContainer: BellalinNativeAdContainer,
        mInMobiNative: InMobiNative,
        context: Context
    ) {
        // Skipped entirely when the container defines no media view id.
        nativeAdContainer.getMediaViewId()?.let {id ->
            val mediaView = nativeAdContainer.findViewById<BellalinMediaView>(id)
            val inmobimediaview: View? =
                mInMobiNative.getPrimaryViewOfWidth(
                    context,
                    mediaView,
                    nativeAdContainer,
                    nativeAdContainer.width
                )
            // Old children are removed first, so repeated renders do not stack primary views.
            mediaView.removeAllViews()
            mediaView.addView(inmobimediaview)
        }
    }

    private fun renderTitle(
        nativeAdContainer: BellalinNativeAdContainer,
        inMobiNative: InMobiNative
    ) {
        nativeAdContainer.getTitleViewId()?.let { titleId ->
            val titleView = nativeAdContainer.findViewById<TextView>(titleId)
            titleView.text = inMobiNative.adTitle
        }
    }

    private fun renderCTA(
        nativeAdContainer: BellalinNativeAdContainer,
        inMobiNative: InMobiNative
    ) {
        nativeAdContainer.getCTAViewId()?.let { ctaId ->
            val ctaView = nativeAdContainer.findViewById<TextView>(ctaId)
            ctaView.text = inMobiNative.adCtaText
        }
    }

    private fun renderRating(
        nativeAdContainer: BellalinNativeAdContainer,
        inMobiNative: InMobiNative
    ) {
        nativeAdContainer.getRatingViewId()?.let { ratingId ->
            val ratingView = nativeAdContainer.findViewById<TextView>(ratingId)
            // The numeric rating is shown as text; for example, 4.5f becomes "4.5".
            ratingView.text = inMobiNative.adRating.toString()
        }
    }

    private fun renderDescription(
        nativeAdContainer: BellalinNativeAdContainer,
        inMobiNative: InMobiNative
    ) {
        nativeAdContainer.getDescriptionViewId()?.let { descId ->
            val descriptionView = nativeAdContainer.findViewById<TextView>(descId)
            descriptionView.text = inMobiNative.adDescription
        }
    }

    private fun renderIcon(
        nativeAdContainer: BellalinNativeAdContainer,
        inMobiNative: InMobiNative,
        context: Context
    ) {
        nativeAdContainer.getIconViewId()?.let { iconId ->
            val iconView = nativeAdContainer.findViewById<BellalinImageView>(iconId)
            val iconImageUrl = inMobiNative.adIconUrl
            // Without an icon URL, the icon view keeps whatever it already contained.
            if (iconImageUrl != null) {
                val imageView = ImageView(context)
                // Picasso loads asynchronously into a new ImageView, and fit() waits until that
                // view has been measured.
                Picasso.get().load(iconImageUrl).fit().into(imageView)
                iconView?.removeAllViews()
                iconView?.addView(imageView)
            }
        }
    }

    override fun invalidate() {
        // Base-class cleanup runs first, then the adapter's own state is cleared.
        super.invalidate()
        contextRef = null
        innerContainerId = 0
        // The InMobi object is destroyed before its reference is dropped.
        mInMobiNative?.destroy()
        mInMobiNative = null
    }


    override fun recycle(nativeAdContainer: BellalinNativeAdContainer) {
        // Clears only the children that render adds; the as? casts skip views of other types.
        nativeAdContainer.getMediaViewId()?.let { mediaId ->
            val mediaview = nativeAdContainer.findViewById<View>(mediaId)
            (mediaview as? BellalinMediaView)?.removeAllViews()
        }

        nativeAdContainer.getIconViewId()?.let { iconId ->
            val iconview = nativeAdContainer.findViewById<View>(iconId)
            (iconview as? BellalinImageView)?.removeAllViews()
        }
    }


    companion object {
        /**
         * Class simple name used as the Logger tag.
         */
        private val TAG = InMobiNativeAdapter::class.simpleName!!
    }
}
