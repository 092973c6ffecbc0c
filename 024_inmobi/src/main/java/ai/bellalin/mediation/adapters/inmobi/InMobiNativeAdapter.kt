/*
 * Bridges a native ad from the InMobi SDK into the Bellalin mediation native-adapter contract.
 * load checks the placement id and that the context is an Activity, builds an InMobiNative whose
 * listeners forward SDK events to the stored adapterListener, then loads either by placement alone
 * or with markup bytes. render later fills the title, CTA, rating, description, icon and media
 * view of a BellalinNativeAdContainer from the loaded ad, using the context kept weakly since
 * load. invalidate destroys the SDK object and clears that state, recycle only empties the media
 * and icon holders, and render reports a display failure if load has not run first.
 */
package ai.bellalin.mediation.adapters.inmobi

import ai.bellalin.ads.BellalinAdRequestStatus.AdapterAdRequestStatus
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

import com.inmobi.ads.AdMetaInfo
import com.inmobi.ads.InMobiAdRequestStatus
import com.inmobi.ads.InMobiNative
import com.inmobi.ads.listeners.NativeAdEventListener
import com.inmobi.ads.listeners.VideoEventListener
import com.squareup.picasso.Picasso

import java.lang.ref.WeakReference

class InMobiNativeAdapter : BellalinBaseNativeAdapter() {

    /**
     * Held weakly, so the Activity can still be garbage collected; set by load, cleared by
     * invalidate, and render reports onAdDisplayFailed when it is null or already collected.
     */
    private var contextRef: WeakReference<Context>? = null

    companion object {
        @JvmStatic
        private val TAG: String = InMobiNativeAdapter::class.simpleName!!
    }

    /**
     * Replaced on each load that passes validation; null before load and after invalidate, which
     * render treats as nothing to show.
     */
    private var mInMobiNative: InMobiNative? = null

    override fun load(adapterConfig: AdapterAdConfiguration, listener: BellalinNativeAdapterListener) {
        // validateConfigs tells a null id (missing key) apart from -1 (bad key format).
        val plcId = InMobiUtils.getPlacementId(adapterConfig)
        if (!validateConfigs(plcId, adapterConfig.mContext, listener)) return

        // Stored only after validation passes, so a rejected request leaves the previous context
        // and listener in place.
        contextRef = WeakReference(adapterConfig.mContext)
        adapterListener = listener
        createInMobiNativeInstance(adapterConfig.mContext, plcId)
        // Null markup means a plain load by placement; String markup is read through
        // InMobiUtils.getAdMarkup and passed as bytes; any other markup type fails with
        // InvalidAdMarkup, although the SDK instance has already been created.
        if (adapterConfig.mAdMarkup == null) {
            mInMobiNative?.load()
        } else if (adapterConfig.mAdMarkup is String) {
            val pubContent = InMobiUtils.getAdMarkup(adapterConfig)
            if (pubContent != null && mInMobiNative != null) {
                // Kotlin's toByteArray encodes the markup as UTF-8 by default.
                mInMobiNative?.load(pubContent.toByteArray())
            } else {
                listener.onLoadFailed(AdapterAdRequestStatus.InvalidAdMarkup())
            }
        } else {
            listener.onLoadFailed(AdapterAdRequestStatus.InvalidAdMarkup())
        }
    }

    fun validateConfigs(
        plcId: Long?,
        mContext: Context,
        listener: BellalinNativeAdapterListener
    ): Boolean {
        // Checks run in order and the first match wins, e.g. a null id with a non-Activity context
        // reports only PLACEMENT_ID with INVALID_KEY.
        val invalidReq: AdapterAdRequestStatus? = when {
            plcId == null -> AdapterAdRequestStatus.InvalidAdapterConfig(
                "PLACEMENT_ID",
                KEYNAMESTATUS.INVALID_KEY
            )
            plcId == -1L -> AdapterAdRequestStatus.InvalidAdapterConfig(
                "PLACEMENT_ID",
                KEYNAMESTATUS.INVALID_KEY_FORMAT
            )
            mContext !is Activity -> AdapterAdRequestStatus.InvalidAdapterConfig(
                "Context",
                KEYNAMESTATUS.INVALID_KEY
            )
            else -> null
        }
        // Failure is reported to the listener here and false tells load to stop; success reports
        // nothing.
        invalidReq?.let {
            listener.onLoadFailed(it)
            return false
        }
        return true
    }

    private fun createInMobiNativeInstance(mContext: Context, plcId: Long?) {
        // Listeners must exist first: the lateinit fields would throw if read before
        // createListeners assigns them.
        createListeners()
        // The !! relies on validateConfigs having already rejected a null id.
        mInMobiNative = InMobiNative(mContext, plcId!!, mNativeAdEventListener)
        mInMobiNative?.setVideoEventListener(mVideoEventListener)
    }

    private fun createListeners() {
        // Every callback reads adapterListener when it fires, so events reach whichever listener
        // the latest load stored; both onAdClicked overloads map to the same onAdClicked.
        mNativeAdEventListener = object : NativeAdEventListener() {
            override fun onAdLoadSucceeded(inMobiNative: InMobiNative, adMetaInfo: AdMetaInfo) {
                adapterListener?.onLoadSuccess()
            }

            override fun onAdLoadFailed(
                inMobiNative: InMobiNative,
                requestStatus: InMobiAdRequestStatus
            ) {
                // The SDK's failure message is wrapped in a generic AdapterError.
                adapterListener?.onLoadFailed(
                    AdapterAdRequestStatus.AdapterError(
                        requestStatus.message
                    )
                )
            }

            override fun onAdClicked(
                inMobiNative: InMobiNative,
                params: MutableMap<Any, Any>?
            ) {
                adapterListener?.onAdClicked()
            }

            override fun onAdImpressed(inMobiNative: InMobiNative) {
                adapterListener?.onAdImpression()
            }

            override fun onAdFullScreenDisplayed(inMobiNative: InMobiNative) {
                adapterListener?.onAdDisplayed()
            }

            override fun onAdFullScreenDismissed(inMobiNative: InMobiNative) {
                adapterListener?.onAdDismissed()
            }

            override fun onAdClicked(inMobiNative: InMobiNative) {
                adapterListener?.onAdClicked()
            }
        }

        mVideoEventListener = object : VideoEventListener() {
            override fun onVideoCompleted(inMobiNative: InMobiNative?) {
                adapterListener?.onVideoCompleted()
            }

            override fun onVideoSkipped(inMobiNative: InMobiNative?) {
            }

            override fun onAudioStateChanged(inMobiNative: InMobiNative?, isMuted: Boolean) {
            }
        }
    }

    /**
     * Reading these before createListeners throws UninitializedPropertyAccessException.
     */
    lateinit var mNativeAdEventListener: NativeAdEventListener
    lateinit var mVideoEventListener: VideoEventListener

    /**
     * Id of the container's first child as of the last render; Int.MIN_VALUE before any render and
     * 0 after invalidate.
     */
    private var innerContainerId: Int = Int.MIN_VALUE

    override fun render(nativeAdContainer: BellalinNativeAdContainer) {
        val context = contextRef?.get()
        val inMobiNative = mInMobiNative

        if (context == null || inMobiNative == null) {
            Logger.log(1, TAG, "Unable to render")
            adapterListener?.onAdDisplayFailed()
            return
        }

        renderTitle(nativeAdContainer, inMobiNative)
        renderCTA(nativeAdContainer, inMobiNative)
        renderRating(nativeAdContainer, inMobiNative)
        renderDescription(nativeAdContainer, inMobiNative)
        renderIcon(nativeAdContainer, inMobiNative, context)
        // The first child is taken as the inner layout; without a positive id, e.g. View.NO_ID
        // (-1), it is given android.R.id.content.
        val actualView = nativeAdContainer.getChildAt(0)
        if (actualView.id <= 0) {
            actualView.id = android.R.id.content
        }

        innerContainerId = actualView.id
        // Media is added after the inner view's id is recorded and before that view is moved to
        // the end.
        renderMediaView(nativeAdContainer, inMobiNative, context)
        // Re-add the inner view so it ends up as the last (topmost) child
        nativeAdContainer.removeView(actualView)
        nativeAdContainer.addView(actualView)
        return
    }

    private fun renderMediaView(
        nativeAdContainer: BellalinNativeAdContainer,
        inMobiNative: InMobiNative,
        context: Context
    ) {
        // Skipped when no media id is set; the width is read at render time, so a container not
        // yet laid out passes 0, and old children are removed so repeated renders do not stack
        // views.
        nativeAdContainer.mediaViewId?.let { mediaViewId ->
            val mediaView = nativeAdContainer.findViewById<BellalinMediaView>(mediaViewId)
            val inmobimediaview = inMobiNative.getPrimaryViewOfWidth(
                context, mediaView, nativeAdContainer, nativeAdContainer.width
            )
            mediaView.removeAllViews()
            mediaView.addView(inmobimediaview)
        }
    }

    private fun renderTitle(nativeAdContainer: BellalinNativeAdContainer, inMobiNative: InMobiNative) {
        nativeAdContainer.titleViewId?.let { titleViewId ->
            val titleView = nativeAdContainer.findViewById<TextView>(titleViewId)
            titleView.text = inMobiNative.adTitle
        }
    }

    private fun renderCTA(nativeAdContainer: BellalinNativeAdContainer, inMobiNative: InMobiNative) {
        nativeAdContainer.ctaViewId?.let { ctaViewId ->
            val ctaView = nativeAdContainer.findViewById<TextView>(ctaViewId)
            ctaView.text = inMobiNative.adCtaText
        }
    }

    private fun renderRating(nativeAdContainer: BellalinNativeAdContainer, inMobiNative: InMobiNative) {
        nativeAdContainer.ratingViewId?.let { ratingViewId ->
            val ratingView = nativeAdContainer.findViewById<TextView>(ratingViewId)
            // The string template turns the numeric rating into text, e.g. 4.5 becomes "4.5".
            ratingView.text = "${inMobiNative.adRating}"
        }
    }

    private fun renderDescription(
        nativeAdContainer: BellalinNativeAdContainer,
        inMobiNative: InMobiNative
    ) {
        nativeAdContainer.descriptionViewId?.let { descriptionViewId ->
            val descriptionView = nativeAdContainer.findViewById<TextView>(descriptionViewId)
            descriptionView.text = inMobiNative.adDescription
        }
    }

    private fun renderIcon(
        nativeAdContainer: BellalinNativeAdContainer,
        inMobiNative: InMobiNative,
        context: Context
    ) {
        nativeAdContainer.iconViewId?.let { iconViewId ->
            val iconView = nativeAdContainer.findViewById<BellalinImageView>(iconViewId)
            // Only runs when the SDK gives an icon URL; Picasso loads into a fresh ImageView
            // fitted to its bounds, the holder is emptied so a single icon remains, and the safe
            // calls tolerate a missing holder.
            inMobiNative.adIconUrl?.let {
                val iconImageView = ImageView(context)
                Picasso.get().load(it).fit().into(iconImageView)
                iconView?.removeAllViews()
                iconView?.addView(iconImageView)
            }
        }
    }

    /**
     * After this, render fails with onAdDisplayFailed until load runs again, since both the
     * context and the SDK object are gone.
     */
    override fun invalidate() {
        super.invalidate()
        contextRef = null
        innerContainerId = 0
        mInMobiNative?.destroy()
        mInMobiNative = null
    }

    /**
     * Only BellalinMediaView and BellalinImageView targets are cleared; other view types at those ids
     * are left as they are.
     */
    override fun recycle(nativeAdContainer: BellalinNativeAdContainer) {
        // Removes the views render added so the container can be reused; title, CTA, rating and
        // description text stay as last set.
        nativeAdContainer.mediaViewId?.let {
            val mediaView = nativeAdContainer.findViewById<View>(it)
            if (mediaView is BellalinMediaView) {
                mediaView.removeAllViews()
            }
        }
        nativeAdContainer.iconViewId?.let {
            val iconView = nativeAdContainer.findViewById<View>(it)
            if (iconView is BellalinImageView) {
                iconView.removeAllViews()
            }
        }
    }

}
