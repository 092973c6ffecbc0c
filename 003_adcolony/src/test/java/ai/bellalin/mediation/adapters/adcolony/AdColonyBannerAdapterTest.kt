/*
 * Tests AdColonyBannerAdapter against an AdColony SDK that @Before configures the way the SDK
 * adapter would. A successful load gives an AdColonyAdView. Attaching it to the activity, clicking
 * it and calling its listener's onLeftApplication must produce impression, click and
 * leave-application events in that order. The adapter returns false from
 * shouldHandleImpressionByBellalin, and the impression comes from the banner path itself.
 */
package ai.bellalin.mediation.adapters.adcolony

import ai.bellalin.ads.AdSize
import ai.bellalin.sdk.adapters.AdapterAdConfiguration
import ai.bellalin.testkit.activity
import ai.bellalin.testkit.adConfig
import ai.bellalin.testkit.loadWith
import com.adcolony.sdk.AdColony
import com.adcolony.sdk.AdColonyAdView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AdColonyBannerAdapterTest {
    private val adapter = AdColonyBannerAdapter()
    private val zone = mapOf("ZONE_ID" to "zone-1")
    private val size = AdSize(320, 50)

    @Before
    fun configureAsTheSDKAdapterDoes() {
        AdColony.configure(RuntimeEnvironment.getApplication(), "app-1")
    }

    @Test
    fun loadGivesTheBannerViewWhichReportsShowClickAndLeave() {
        val context = activity()
        val host = adapter.loadWith(adConfig(context, zone, "bid-1", size))
        val view = adapter.getBannerView() as AdColonyAdView
        // The view is attached to the activity before the click. The expected list has
        // onAdImpression right after onLoadSuccess, ahead of onAdClicked.
        context.setContentView(view)
        view.performClick()
        view.listener!!.onLeftApplication(view)
        assertEquals(listOf("onLoadSuccess", "onAdImpression", "onAdClicked", "onAdUserLeftApplication"), host.events)
        assertFalse(adapter.shouldHandleImpressionByBellalin())
    }

    @Test
    fun rejectedLoadsReportTheirStatus() {
        val context = activity()
        fun failure(config: AdapterAdConfiguration) = adapter.loadWith(config).events.single()
        assertEquals("onLoadFailed InvalidAdapterConfig(key=ZONE_ID, status=INVALID_KEY)",
            failure(adConfig(context, markup = "bid-1", size = size)))
        assertEquals("onLoadFailed InvalidAdapterConfig(key=Banner Size, status=INVALID_KEY)",
            failure(adConfig(context, zone, "bid-1", AdSize(320, 0))))
        assertEquals("onLoadFailed InvalidAdMarkup", failure(adConfig(context, zone, size = size)))
        // Empty markup gets past the missing-markup check but fails as an AdapterError with No
        // Fill. Absent markup fails as InvalidAdMarkup instead.
        assertEquals("onLoadFailed AdapterError(error=No Fill)", failure(adConfig(context, zone, "", size)))
    }
}
