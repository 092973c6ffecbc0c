/*
 * Tests the GAM banner adapter. A load with AD_UNIT_ID, a banner size and an activity exposes an
 * AdManagerAdView, and its click and listener impression reach the host directly. The adapter, not
 * Bellalin, reports impressions. Each missing or bad input gives exactly one onLoadFailed.
 */
package ai.bellalin.mediation.adapters.gam

import ai.bellalin.ads.AdSize
import ai.bellalin.sdk.adapters.AdapterAdConfiguration
import ai.bellalin.testkit.activity
import ai.bellalin.testkit.adConfig
import ai.bellalin.testkit.loadWith
import com.google.android.gms.ads.admanager.AdManagerAdView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class GAMBannerAdapterTest {
    private val adapter = GAMBannerAdapter()
    private val unit = mapOf("AD_UNIT_ID" to "unit-1")
    private val size = AdSize(320, 50)

    @Test
    fun loadGivesTheBannerViewWhichReportsClickAndImpression() {
        val host = adapter.loadWith(adConfig(activity(), unit, size = size))
        val view = adapter.getBannerView() as AdManagerAdView
        view.performClick()
        // Calls the view's adListener directly to stand in for the SDK firing an impression.
        view.adListener.onAdImpression()
        assertEquals(listOf("onLoadSuccess", "onAdClicked", "onAdImpression"), host.events)
        assertFalse(adapter.shouldHandleImpressionByBellalin())
    }

    @Test
    fun rejectedAndFailedLoadsReportTheirStatus() {
        val context = activity()
        // Loads one config and returns its only event; single() fails if the load reports anything
        // other than one event.
        fun failure(config: AdapterAdConfiguration) = adapter.loadWith(config).events.single()
        // Each case breaks one input at a time: no unit, no size, an application context, and then
        // a blank unit id.
        assertEquals("onLoadFailed InvalidAdapterConfig(key=AdUnit Id, status=INVALID_KEY)", failure(adConfig(context, size = size)))
        // Leaving size out must fail on "Banner Size", so a size is required for banners.
        assertEquals("onLoadFailed InvalidAdapterConfig(key=Banner Size, status=INVALID_KEY)", failure(adConfig(context, unit)))
        assertEquals("onLoadFailed InvalidAdapterConfig(key=Activity Context, status=INVALID_KEY)",
            failure(adConfig(RuntimeEnvironment.getApplication(), unit, size = size)))
        // A whitespace-only unit id gets past the presence check and fails at request time as
        // AdapterError.
        assertEquals("onLoadFailed AdapterError(error=Invalid request: the ad unit id is blank)",
            failure(adConfig(context, mapOf("AD_UNIT_ID" to " "), size = size)))
    }
}
