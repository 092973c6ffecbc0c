/*
 * Drives the APS banner adapter with a one-ad APS bid placed under "APS" in the config's bids.
 * After a good load it exposes a DTBAdView. Clicks on that view reach the host at once, but an
 * impression fired off the main thread appears only after idle(). Each broken config must produce
 * exactly one onLoadFailed, naming the field that failed.
 */
package ai.bellalin.mediation.adapters.aps

import ai.bellalin.ads.AdSize
import ai.bellalin.testkit.activity
import ai.bellalin.testkit.adConfig
import ai.bellalin.testkit.idle
import ai.bellalin.testkit.loadWith
import com.amazon.device.ads.DTBAdResponse
import com.amazon.device.ads.DTBAdView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class APSBannerAdapterTest {
    private val adapter = APSBannerAdapter()
    private val size = AdSize(320, 50)

    /**
     * Builds a one-ad DTBAdResponse so each case varies only the slot UUID and the price point.
     */
    private fun bid(slotUUID: String, pricePoint: String?) = mapOf("APS" to DTBAdResponse(listOf(DTBAdResponse.Ad(slotUUID)), pricePoint))

    @Test
    fun loadGivesTheBannerViewWhichReportsClickAndImpressionOnTheMainThread() {
        val host = adapter.loadWith(adConfig(activity(), size = size, bids = bid("slot-1", "p1")))
        val view = adapter.getBannerView() as DTBAdView
        view.performClick()
        // The impression fires on a worker thread that is joined before the check, so the next
        // assert sees the events before idle() runs and the impression must not be there yet.
        thread { view.listener!!.onImpressionFired(view) }.join()
        assertEquals(listOf("onLoadSuccess", "onAdClicked"), host.events)
        idle()
        assertEquals(listOf("onLoadSuccess", "onAdClicked", "onAdImpression"), host.events)
        // False means the adapter itself reports impressions, so the host must not count them a
        // second time.
        assertFalse(adapter.shouldHandleImpressionByBellalin())
    }

    @Test
    fun rejectedAndFailedLoadsReportTheirStatus() {
        val context = activity()
        // Each config breaks one input: an empty slot UUID, an application context instead of an
        // activity, zero width, a null price point and an empty price point. single() also
        // requires exactly one event per load.
        val failures = listOf(adConfig(context, size = size, bids = bid("", "p1")),
            adConfig(RuntimeEnvironment.getApplication(), size = size, bids = bid("slot-1", "p1")),
            adConfig(context, size = AdSize(0, 50), bids = bid("slot-1", "p1")),
            adConfig(context, size = size, bids = bid("slot-1", null)),
            adConfig(context, size = size, bids = bid("slot-1", ""))).map { adapter.loadWith(it).events.single() }
        // The first four cases map in order to the keys Slot UUID, Context, Banner size and
        // Rendering bundle; a null price point fails as Rendering bundle. An empty price point
        // ends instead in the generic AdapterError with "Unknown error".
        assertEquals(listOf("Slot UUID", "Context", "Banner size", "Rendering bundle").map {
            "onLoadFailed InvalidAdapterConfig(key=$it, status=INVALID_KEY)" } + "onLoadFailed AdapterError(error=Unknown error)", failures)
    }
}
