/*
 * Drives InMobiBannerAdapter through the testkit's loadWith helper and checks the callback names
 * the returned host records. One test loads a banner and fires a click and the SDK listener's
 * impression, display and dismiss events on the InMobiBanner. The host must receive these as
 * click, impression, expand and collapse. The other test feeds configurations that each lack or
 * spoil one input, and each must produce exactly one onLoadFailed naming its failure.
 */
package ai.bellalin.mediation.adapters.inmobi

import ai.bellalin.ads.AdSize
import ai.bellalin.sdk.adapters.AdapterAdConfiguration
import ai.bellalin.testkit.activity
import ai.bellalin.testkit.adConfig
import ai.bellalin.testkit.loadWith
import com.inmobi.ads.InMobiBanner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class InMobiBannerAdapterTest {
    private val adapter = InMobiBannerAdapter()
    private val placement = mapOf("PLACEMENT_ID" to 1234)
    private val markup = "aGk="
    private val size = AdSize(320, 50)

    @Test
    fun loadGivesTheBannerViewWhoseEventsReachTheHost() {
        val host = adapter.loadWith(adConfig(activity(), placement, markup, size))
        // The cast assumes getBannerView returns the InMobiBanner made by the load; the load must
        // also have set its listener, or the !! below throws.
        val view = adapter.getBannerView() as InMobiBanner
        view.performClick()
        view.listener!!.onAdImpression(view)
        view.listener!!.onAdDisplayed(view)
        view.listener!!.onAdDismissed(view)
        // onAdDisplayed and onAdDismissed arrive as onAdExpanded and onAdCollapsed, in the order
        // the events were fired.
        assertEquals(listOf("onLoadSuccess", "onAdClicked", "onAdImpression", "onAdExpanded", "onAdCollapsed"), host.events)
        // The adapter declines host-side impression handling; the onAdImpression in the list above
        // came from the SDK listener.
        assertFalse(adapter.shouldHandleImpressionByBellalin())
    }

    @Test
    fun rejectedLoadsReportTheirStatus() {
        val context = activity()
        // single() makes each rejected load yield exactly one event, so no success or second
        // failure may follow the failure.
        fun failure(config: AdapterAdConfiguration) = adapter.loadWith(config).events.single()
        assertEquals("onLoadFailed InvalidAdapterConfig(key=PLACEMENT_ID, status=INVALID_KEY)",
            failure(adConfig(context, markup = markup, size = size)))
        // A non-numeric placement id is rejected with INVALID_KEY_FORMAT, while the Int 1234
        // passes.
        assertEquals("onLoadFailed InvalidAdapterConfig(key=PLACEMENT_ID, status=INVALID_KEY_FORMAT)",
            failure(adConfig(context, mapOf("PLACEMENT_ID" to "abc"), markup, size)))
        // Without a size, the load fails on the key named Banner Size once the placement check has
        // passed.
        assertEquals("onLoadFailed InvalidAdapterConfig(key=Banner Size, status=INVALID_KEY)",
            failure(adConfig(context, placement, markup)))
        // Missing markup, malformed markup and non-string markup all map to InvalidAdMarkup.
        assertEquals("onLoadFailed InvalidAdMarkup", failure(adConfig(context, placement, size = size)))
        assertEquals("onLoadFailed InvalidAdMarkup", failure(adConfig(context, placement, "not base64!", size)))
        assertEquals("onLoadFailed InvalidAdMarkup", failure(adConfig(context, placement, 42, size)))
        // An empty string is not treated as bad markup but as an adapter no-fill error.
        assertEquals("onLoadFailed AdapterError(error=No fill: the ad markup is empty)",
            failure(adConfig(context, placement, "", size)))
    }
}
