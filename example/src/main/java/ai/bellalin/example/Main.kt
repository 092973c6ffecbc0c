/*
 * Runs adapters the way the host SDK would. main runs the Host test under Robolectric, and Host
 * reads a JSON file, builds one ad configuration from it and drives every adapter class named in
 * its adapters array. Each adapter is made by reflection and, by its type, initialised or loaded,
 * queried, shown or rendered, and invalidated. After each step the recorder's events are printed
 * under the adapter's name and then cleared, so the output reads as a per-step trace.
 */
package ai.bellalin.example

import ai.bellalin.ads.AdSize
import ai.bellalin.sdk.adapters.AdapterAdConfiguration
import ai.bellalin.sdk.adapters.BellalinBaseAdapter
import ai.bellalin.sdk.adapters.BellalinBaseBannerAdapter
import ai.bellalin.sdk.adapters.BellalinBaseInterstitialAdapter
import ai.bellalin.sdk.adapters.BellalinBaseNativeAdapter
import ai.bellalin.sdk.adapters.BellalinBaseRewardedAdapter
import ai.bellalin.sdk.adapters.BellalinBaseSDKAdapter
import ai.bellalin.testkit.NativeLayout
import ai.bellalin.testkit.Recorder
import ai.bellalin.testkit.activity
import ai.bellalin.testkit.adConfig
import ai.bellalin.testkit.idle
import android.app.Activity
import com.amazon.device.ads.DTBAdResponse
import com.squareup.picasso.Picasso
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import kotlin.system.exitProcess

/** Runs the host under Robolectric, Android's host here. */
fun main() {
    // Host is run as a JUnit class, so Robolectric's runner supplies the Android environment.
    val result = JUnitCore.runClasses(Host::class.java)
    result.failures.forEach { println(it.trace) }
    // The exit status is 0 only when every test passed. Throws from driving an adapter are caught
    // inside run and do not change it.
    exitProcess(if (result.wasSuccessful()) 0 else 1)
}

/** Does what the host SDK does with a part: loads each adapter by class name and drives it. */
@RunWith(RobolectricTestRunner::class)
class Host {
    @Test
    fun run() {
        // The config system property must name a readable JSON file; otherwise the run fails
        // before any adapter is driven.
        val input = JSONObject(File(System.getProperty("config")).readText())
        val activity = activity()
        // An app's merged manifest starts Picasso with the app's context.
        Picasso.setSingletonInstance(Picasso.Builder(activity).build())
        // adSize is optional. When present it needs integer width and height; when absent the size
        // is null.
        val size = input.optJSONObject("adSize")?.let { AdSize(it.getInt("width"), it.getInt("height")) }
        // The publisher's app hands the host its APS bid under "APS".
        val bids = input.optJSONObject("apsBid")?.let {
            // This builds one DTBAdResponse holding a single Ad for slotUUID. A missing pricePoint
            // gives a null price, and without apsBid the bids map itself is null.
            mapOf("APS" to DTBAdResponse(listOf(DTBAdResponse.Ad(it.optString("slotUUID"))), it.opt("pricePoint")?.toString()))
        }
        // A missing lineItemConfig or networkConfig becomes an empty map through toMap. adMarkup
        // is passed as whatever JSON value it holds (a string, number or object), or null when
        // absent.
        val config = adConfig(activity, input.optJSONObject("lineItemConfig").toMap(), input.opt("adMarkup"), size,
            input.optJSONObject("networkConfig").toMap(), bids)
        val adapters = input.getJSONArray("adapters")
        // As the host does, a throw from one adapter is reported and the next adapter still runs.
        for (i in 0 until adapters.length()) runCatching { drive(adapters.getString(i), config, activity) }
            .onFailure { println("${adapters.getString(i)} threw $it") }
    }

    /**
     * Values are taken as org.json returns them, so nested objects stay JSONObject and a JSON null
     * is JSONObject.NULL rather than Kotlin null.
     */
    private fun JSONObject?.toMap(): Map<String, Any?> = this?.keys()?.asSequence()?.associateWith { get(it) } ?: emptyMap()

    private fun drive(name: String, config: AdapterAdConfiguration, activity: Activity) {
        // Each adapter gets its own recorder as its listener, so events never mix between
        // adapters.
        val host = Recorder()
        // The Unit default tells a step with no result apart from one whose result is null:
        // report("load") prints just the step, while a null bid token prints -> null. Events are
        // printed after idle() and then cleared, so each step lists only the events since the
        // previous step.
        fun report(step: String, result: Any? = Unit) {
            idle()
            println("$name $step" + if (result == Unit) "" else " -> $result")
            host.events.forEach { println("$name   $it") }
            host.events.clear()
        }
        // Each class needs a no-argument constructor. A class that is neither an SDK adapter nor
        // an ad adapter matches no branch and prints nothing.
        when (val adapter = Class.forName(name).getDeclaredConstructor().newInstance()) {
            is BellalinBaseSDKAdapter -> {
                // The recorder is the init listener, so its onComplete shows up under the
                // initOnSDKInit step.
                adapter.initOnSDKInit(config, host)
                report("initOnSDKInit")
                // initOnAdLoad gives an error or null, and only the error's message is printed.
                report("initOnAdLoad", adapter.initOnAdLoad(config)?.message)
                report("getBidToken", adapter.getBidToken(config))
                report("versions", adapter.getNetworkSDKVersion() + " / " + adapter.getAdapterVersion())
                report("isNetworkSDKIntegrated", adapter.isNetworkSDKIntegrated())
            }
            is BellalinBaseAdapter<*> -> {
                // The unchecked cast lets the one recorder be handed to load as the listener,
                // whatever the adapter's listener type is.
                @Suppress("UNCHECKED_CAST")
                (adapter as BellalinBaseAdapter<Any>).load(config, host)
                report("load")
                // A banner prints only its view's class name, or null when no view was made.
                when (adapter) {
                    is BellalinBaseBannerAdapter -> report("getBannerView", adapter.getBannerView()?.javaClass?.name)
                    is BellalinBaseInterstitialAdapter -> {
                        report("isReady", adapter.isReady())
                        // show is called even when isReady was false, so a failed load also shows
                        // how the adapter reports a display failure.
                        adapter.show()
                        report("show")
                    }
                    is BellalinBaseRewardedAdapter -> {
                        report("isReady", adapter.isReady())
                        adapter.show()
                        report("show")
                    }
                    is BellalinBaseNativeAdapter -> {
                        // Each native adapter gets a fresh layout. render fills its container,
                        // texts() prints what the adapter put there, and recycle is then given the
                        // same container.
                        val native = NativeLayout(activity)
                        adapter.render(native.container)
                        report("render", native.texts())
                        adapter.recycle(native.container)
                        report("recycle")
                    }
                }
                // Every ad adapter is invalidated last, and any events it still produces are
                // printed under invalidate.
                adapter.invalidate()
                report("invalidate")
            }
        }
    }
}
