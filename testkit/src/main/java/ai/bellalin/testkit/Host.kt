package ai.bellalin.testkit

import ai.bellalin.ads.AdSize
import ai.bellalin.ads.containers.BellalinImageView
import ai.bellalin.ads.containers.BellalinMediaView
import ai.bellalin.ads.containers.BellalinNativeAdContainer
import ai.bellalin.sdk.adapters.AdapterAdConfiguration
import ai.bellalin.sdk.adapters.AdapterSdkConfiguration
import ai.bellalin.sdk.adapters.BellalinBaseAdapter
import ai.bellalin.sdk.adapters.BellalinBaseSDKAdapter
import android.app.Activity
import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** What the host does around an adapter: its configurations, the main looper, a native layout. */

fun activity(): Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

/** Runs the callbacks the SDKs posted to the main looper. */
fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** initOnSDKInit as the host calls it: the events that reached its listener. */
fun BellalinBaseSDKAdapter.init(config: AdapterSdkConfiguration): List<String> =
    Recorder().also { initOnSDKInit(config, it); idle() }.events

/** load as the host calls it, with a listener that records what reaches it. */
fun <L> BellalinBaseAdapter<L>.loadWith(config: AdapterAdConfiguration): Recorder =
    Recorder().also {
        // Recorder implements the init, banner, rewarded and native listeners. L is erased at
        // runtime, so this cast itself never throws.
        @Suppress("UNCHECKED_CAST")
        load(config, it as L)
        // The SDKs post their callbacks to the main looper, so without this idle the returned
        // Recorder would hold no load events yet.
        idle()
    }

/**
 * An empty network map gives an empty JSON object, never a null config. The bids stay null unless
 * given.
 */
fun sdkConfig(context: Context?, network: Map<String, Any?> = emptyMap(), bids: Map<String, Any>? = null) =
    AdapterSdkConfiguration().apply {
        mContext = context
        mNetworkConfig = JSONObject(network)
        hbBids = bids
    }

/**
 * Every field the adapter may read is set here. Markup and size stay null unless a test passes
 * them.
 */
fun adConfig(
    context: Context?,
    lineItem: Map<String, Any?> = emptyMap(),
    markup: Any? = null,
    size: AdSize? = null,
    network: Map<String, Any?> = emptyMap(),
    bids: Map<String, Any>? = null,
) = AdapterAdConfiguration().apply {
    mContext = context
    mNetworkConfig = JSONObject(network)
    hbBids = bids
    mLineItemConfig = JSONObject(lineItem)
    // The markup is handed over as given, with no type check, so a test can pass a string, a map
    // or null.
    mAdMarkup = markup
    mAdSize = size
}

/** A publisher's native layout: one child layout holding a view for each asset, ids set on the container. */
class NativeLayout(context: Context) {
    /**
     * Asset views are children of layout, not of the container. The container finds them only
     * through the ids set in init.
     */
    val container = BellalinNativeAdContainer(context)
    val layout = LinearLayout(context).apply { id = View.generateViewId() }
    /**
     * text() and add() use layout, so these properties must stay below it, because initialisers
     * run in declaration order.
     */
    val title = text(context)
    val description = text(context)
    val cta = text(context)
    val sponsored = text(context)
    val rating = text(context)
    val icon = BellalinImageView(context).also { add(it) }
    val media = BellalinMediaView(context).also { add(it) }
    val adChoices = BellalinImageView(context).also { add(it) }

    /**
     * This runs after every property initialiser above, so each asset view already has its
     * generated id.
     */
    init {
        container.addView(layout)
        container.titleViewId = title.id
        container.descriptionViewId = description.id
        container.ctaViewId = cta.id
        container.sponsoredViewId = sponsored.id
        container.ratingViewId = rating.id
        container.iconViewId = icon.id
        container.mediaViewId = media.id
        container.adChoicesViewId = adChoices.id
    }

    private fun text(context: Context) = TextView(context).also { add(it) }

    private fun add(view: View) {
        // Each view gets a fresh id so that no two assets share one and the container resolves
        // each to its own view.
        view.id = View.generateViewId()
        layout.addView(view)
    }

    /** The texts the asset views hold, by asset. */
    fun texts() = mapOf("title" to title, "description" to description, "cta" to cta, "sponsored" to sponsored, "rating" to rating)
        .mapValues { it.value.text.toString() }
}
