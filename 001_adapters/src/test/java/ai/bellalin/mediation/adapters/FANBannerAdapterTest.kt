/*
 * Runs FANBannerAdapter under Robolectric and reads the event list that the testkit host records.
 * A load with a placement id, a bid and a non-zero size must yield an AdView that forwards clicks
 * and impressions. Each rejected input must end in exactly one onLoadFailed that carries its own
 * status.
 */
package ai.bellalin.mediation.adapters

import ai.bellalin.ads.AdSize
import ai.bellalin.testkit.activity
import ai.bellalin.testkit.adConfig
import ai.bellalin.testkit.loadWith
import com.facebook.ads.AdView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FANBannerAdapterTest {
    private val adapter = FANBannerAdapter()
    private val placement = mapOf("PLACEMENT_ID" to "plc-1")

    @Test
    fun loadGivesTheBannerViewWhichReportsClickAndImpression() {
        val host = adapter.loadWith(adConfig(activity(), placement, "bid", AdSize(320, 50)))
        val view = adapter.getBannerView() as AdView
        view.performClick()
        // The impression is fired by calling the listener on the view directly. The !! makes the
        // test fail if the load left adListener unset.
        view.adListener!!.onLoggingImpression(view)
        assertEquals(listOf("onLoadSuccess", "onAdClicked", "onAdImpression"), host.events)
    }

    @Test
    fun rejectedAndFailedLoadsReportTheirStatus() {
        val context = activity()
        fun failure(config: ai.bellalin.sdk.adapters.AdapterAdConfiguration) = adapter.loadWith(config).events.single()
        assertEquals("onLoadFailed InvalidAdapterConfig(key=PLACEMENT_ID, status=INVALID_KEY)",
            failure(adConfig(context, markup = "bid", size = AdSize(320, 50))))
        assertEquals("onLoadFailed InvalidAdMarkup", failure(adConfig(context, placement, size = AdSize(320, 50))))
        assertEquals("onLoadFailed InvalidAdapterConfig(key=Banner Size, status=INVALID_KEY)",
            failure(adConfig(context, placement, "bid", AdSize(0, 50))))
        // An empty bid is handled apart from a missing one. A missing bid gives InvalidAdMarkup,
        // but an empty bid gives an AdapterError for no fill.
        assertEquals("onLoadFailed AdapterError(error=No fill: the bid is empty)",
            failure(adConfig(context, placement, "", AdSize(320, 50))))
    }
}
