/*
 * Checks the Audience Network banner adapter, which needs a PLACEMENT_ID entry, well-formed markup
 * and a nonzero banner size. A good load exposes an AdView, and its click and logged impression
 * reach the host directly in that order, with no idle() needed. Each bad config breaks one input
 * and must give exactly one onLoadFailed.
 */
package ai.bellalin.mediation.adapters.fan

import ai.bellalin.ads.AdSize
import ai.bellalin.sdk.adapters.AdapterAdConfiguration
import ai.bellalin.testkit.activity
import ai.bellalin.testkit.adConfig
import ai.bellalin.testkit.loadWith
import com.facebook.ads.AdView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FANBannerAdapterTest {
    private val adapter = FANBannerAdapter()
    private val placement = mapOf("PLACEMENT_ID" to "plc-1")
    private val size = AdSize(320, 50)

    @Test
    fun loadGivesTheBannerViewWhichReportsClickAndImpression() {
        // The positional arguments are context, network config, markup and size, matching the
        // named forms used in the failure cases.
        val host = adapter.loadWith(adConfig(activity(), placement, "YmlkLTE=", size))
        val view = adapter.getBannerView() as AdView
        view.performClick()
        view.adListener!!.onLoggingImpression(view)
        assertEquals(listOf("onLoadSuccess", "onAdClicked", "onAdImpression"), host.events)
        assertFalse(adapter.shouldHandleImpressionByBellalin())
    }

    @Test
    fun rejectedLoadsReportTheirStatus() {
        val context = activity()
        // Loads one config and returns its single event; single() fails if the load reports zero
        // events or more than one.
        fun failure(config: AdapterAdConfiguration) = adapter.loadWith(config).events.single()
        assertEquals("onLoadFailed InvalidAdapterConfig(key=PLACEMENT_ID, status=INVALID_KEY)",
            failure(adConfig(context, markup = "YmlkLTE=", size = size)))
        // With no markup, with markup that is not base64, and with a non-string markup (42), the
        // load must fail with InvalidAdMarkup.
        assertEquals("onLoadFailed InvalidAdMarkup", failure(adConfig(context, placement, size = size)))
        assertEquals("onLoadFailed InvalidAdMarkup", failure(adConfig(context, placement, "not base64!", size)))
        assertEquals("onLoadFailed InvalidAdMarkup", failure(adConfig(context, placement, 42, size)))
        // A zero height alone is enough for the "Banner Size" check to reject the size.
        assertEquals("onLoadFailed InvalidAdapterConfig(key=Banner Size, status=INVALID_KEY)",
            failure(adConfig(context, placement, "YmlkLTE=", AdSize(320, 0))))
    }
}
