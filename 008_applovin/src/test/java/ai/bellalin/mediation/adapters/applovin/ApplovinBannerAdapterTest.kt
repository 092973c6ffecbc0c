/*
 * Tests ApplovinBannerAdapter after @Before has initialised ApplovinSDKAdapter with an SDK key.
 * Slot sizes map to AppLovin sizes: 400 by 60 gets BANNER, 728 by 250 gets MREC and 728 by 90 gets
 * LEADER. A 300 by 50 slot and a zero-height slot are rejected. The loaded view's fullscreen open,
 * close and leave callbacks map to expanded, collapsed and left-application events. The adapter
 * returns false from shouldHandleImpressionByBellalin.
 */
package ai.bellalin.mediation.adapters.applovin

import ai.bellalin.ads.AdSize
import ai.bellalin.sdk.adapters.AdapterAdConfiguration
import ai.bellalin.testkit.activity
import ai.bellalin.testkit.adConfig
import ai.bellalin.testkit.init
import ai.bellalin.testkit.loadWith
import ai.bellalin.testkit.sdkConfig
import com.applovin.adview.AppLovinAdView
import com.applovin.sdk.AppLovinAdSize
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ApplovinBannerAdapterTest {
    private val adapter = ApplovinBannerAdapter()
    private val zone = mapOf("ZONE_ID" to "zone-1")

    @Before
    fun initSdk() {
        ApplovinSDKAdapter().init(sdkConfig(activity(), mapOf("SDK_KEY" to "key-1")))
    }

    /**
     * Loads into the shared adapter with the given slot and reads the size of the view from that
     * load. Each call replaces the adapter's previous banner view.
     */
    private fun sizeFor(slot: AdSize) = adapter.loadWith(adConfig(activity(), zone, size = slot)).let {
        (adapter.getBannerView() as AppLovinAdView).size
    }

    @Test
    fun loadGivesTheViewOfTheSlotSizeWhichReportsItsEvents() {
        val host = adapter.loadWith(adConfig(activity(), zone, size = AdSize(400, 60)))
        val view = adapter.getBannerView() as AppLovinAdView
        assertEquals(AppLovinAdSize.BANNER, view.size)
        view.performClick()
        view.eventListener!!.run { adOpenedFullscreen(null, view); adClosedFullscreen(null, view); adLeftApplication(null, view) }
        assertEquals(listOf("onLoadSuccess", "onAdImpression", "onAdClicked", "onAdExpanded", "onAdCollapsed",
            "onAdUserLeftApplication"), host.events)
        assertFalse(adapter.shouldHandleImpressionByBellalin())
        // Both slots are 728 wide, yet 250 high maps to MREC and 90 high maps to LEADER, so the
        // height decides between them here.
        assertEquals(listOf(AppLovinAdSize.MREC, AppLovinAdSize.LEADER), listOf(AdSize(728, 250), AdSize(728, 90)).map(::sizeFor))
    }

    @Test
    fun rejectedAndFailedLoadsReportTheirStatus() {
        val context = activity()
        val size = AdSize(320, 50)
        fun failure(config: AdapterAdConfiguration) = adapter.loadWith(config).events.single()
        val badSize = "onLoadFailed InvalidAdapterConfig(key=Banner Size, status=INVALID_KEY)"
        assertEquals("onLoadFailed InvalidAdapterConfig(key=ZONE_ID, status=INVALID_KEY)", failure(adConfig(context, size = size)))
        assertEquals(badSize, failure(adConfig(context, zone, size = AdSize(320, 0))))
        assertEquals(badSize, failure(adConfig(context, zone, size = AdSize(300, 50))))
        assertEquals("onLoadFailed InvalidAdapterConfig(key=Activity context, status=INVALID_KEY)",
            failure(adConfig(RuntimeEnvironment.getApplication(), zone, size = size)))
        assertEquals("onLoadFailed AdapterError(error=Invalid Zone)", failure(adConfig(context, mapOf("ZONE_ID" to " "), size = size)))
        // Clearing the key stored in AppLovinUtils makes the following load fail as not
        // initialized. Any case that needs an initialized SDK must run before this line.
        AppLovinUtils.sdkKey = null
        assertEquals("onLoadFailed AdapterError(error=SDK is not initialized)", failure(adConfig(context, zone, size = size)))
    }
}
