/*
 * Tests AdmobBannerAdapter, which loads from an ad unit id and a size with no markup. The loaded
 * AdView reports a click, and a direct call to its listener's onAdOpened is reported as the user
 * leaving the application. The adapter returns true from shouldHandleImpressionByBellalin, and the
 * events contain no onAdImpression.
 */
package ai.bellalin.mediation.adapters.admob

import ai.bellalin.ads.AdSize
import ai.bellalin.sdk.adapters.AdapterAdConfiguration
import ai.bellalin.testkit.activity
import ai.bellalin.testkit.adConfig
import ai.bellalin.testkit.loadWith
import com.google.android.gms.ads.AdView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AdmobBannerAdapterTest {
    private val adapter = AdmobBannerAdapter()
    private val unit = mapOf("AD_UNIT_ID" to "unit-1")
    private val size = AdSize(320, 50)

    @Test
    fun loadGivesTheBannerViewWhichReportsClickAndOpen() {
        val host = adapter.loadWith(adConfig(activity(), unit, size = size))
        val view = adapter.getBannerView() as AdView
        view.performClick()
        view.adListener.onAdOpened()
        assertEquals(listOf("onLoadSuccess", "onAdClicked", "onAdUserLeftApplication"), host.events)
        assertTrue(adapter.shouldHandleImpressionByBellalin())
    }

    @Test
    fun rejectedAndFailedLoadsReportTheirStatus() {
        val context = activity()
        fun failure(config: AdapterAdConfiguration) = adapter.loadWith(config).events.single()
        assertEquals("onLoadFailed InvalidAdapterConfig(key=AdUnit Id, status=INVALID_KEY)", failure(adConfig(context, size = size)))
        assertEquals("onLoadFailed InvalidAdapterConfig(key=Banner size, status=INVALID_KEY)",
            failure(adConfig(context, unit, size = AdSize(320, 0))))
        // A whitespace-only id passes the presence check but fails later as an invalid request.
        // Blank ids and missing ids therefore produce different failures.
        assertEquals("onLoadFailed AdapterError(error=Invalid request: the ad unit id is blank)",
            failure(adConfig(context, mapOf("AD_UNIT_ID" to " "), size = size)))
    }
}
