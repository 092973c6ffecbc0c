/*
 * Checks the Vungle banner adapter. A load yields a VungleBanner view that reports its impression
 * and click to the host until invalidate detaches it. Loads with a bad placement, markup or size,
 * or against an uninitialised SDK, each fail with one status. @Before initialises the SDK with an
 * app id before each test.
 */
package ai.bellalin.mediation.adapters.vungle

import ai.bellalin.ads.AdSize
import ai.bellalin.sdk.adapters.AdapterAdConfiguration
import ai.bellalin.testkit.activity
import ai.bellalin.testkit.adConfig
import ai.bellalin.testkit.init
import ai.bellalin.testkit.loadWith
import ai.bellalin.testkit.sdkConfig
import com.vungle.warren.VungleBanner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class VungleBannerAdapterTest {
    private val adapter = VungleBannerAdapter()
    private val placement = mapOf("REFERENCE_ID" to "plc-1")
    /**
     * The markup is base64; the string not base64! below is refused as InvalidAdMarkup.
     */
    private val markup = "YmlkLTE="
    private val size = AdSize(320, 50)

    @Before
    fun initVungle() {
        VungleSDKAdapter().init(sdkConfig(activity(), mapOf("APP_ID" to "app-1")))
    }

    @Test
    fun loadGivesTheBannerViewWhichReportsImpressionAndClickUntilInvalidated() {
        val host = adapter.loadWith(adConfig(activity(), placement, markup, size))
        val view = adapter.getBannerView() as VungleBanner
        // The impression is fired by hand through the view's play callback. A banner records no
        // onAdDisplayed, only the impression and the click.
        view.playAdCallback!!.onAdViewed("plc-1")
        view.performClick()
        assertEquals(listOf("onLoadSuccess", "onAdImpression", "onAdClicked"), host.events)
        // False means the adapter reports the impression itself, instead of the host counting it
        // when it shows the view.
        assertFalse(adapter.shouldHandleImpressionByBellalin())
        adapter.invalidate()
        // The elvis lets one assertion cover both: it passes only if the callback is null and
        // getBannerView then also gives null.
        assertNull(view.playAdCallback ?: adapter.getBannerView())
    }

    @Test
    fun rejectedAndFailedLoadsReportTheirStatus() {
        val context = activity()
        fun failure(config: AdapterAdConfiguration) = adapter.loadWith(config).events.single()
        val badSize = "onLoadFailed InvalidAdapterConfig(key=Banner Size, status=INVALID_KEY)"
        assertEquals("onLoadFailed InvalidAdapterConfig(key=REFERENCE_ID, status=INVALID_KEY)",
            failure(adConfig(context, markup = markup, size = size)))
        assertEquals("onLoadFailed InvalidAdMarkup", failure(adConfig(context, placement, "not base64!", size)))
        // A zero height, and a width of 100 at height 50, are both refused as a bad Banner Size.
        assertEquals(badSize, failure(adConfig(context, placement, markup, AdSize(320, 0))))
        assertEquals(badSize, failure(adConfig(context, placement, markup, AdSize(100, 50))))
        VungleSDKAdapter().init(sdkConfig(context, mapOf("APP_ID" to "")))
        // The banner uses this wording for the uninitialised case, unlike the fullscreen adapters'
        // Vungle SDK not initialized.
        assertEquals("onLoadFailed AdapterError(error=Load failed: the SDK is not initialised)",
            failure(adConfig(context, placement, markup, size)))
    }
}
