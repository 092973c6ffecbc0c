/*
 * Checks MintegralBannerAdapter. A load with a unit id, markup and size gives an MBBannerView
 * whose click and logged impression both reach the host. Loads missing the unit, with a zero-width
 * size, or without markup each report exactly one failure.
 */
package ai.bellalin.mediation.adapters

import ai.bellalin.ads.AdSize
import ai.bellalin.sdk.adapters.AdapterAdConfiguration
import ai.bellalin.testkit.activity
import ai.bellalin.testkit.adConfig
import ai.bellalin.testkit.loadWith
import com.mbridge.msdk.out.MBBannerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MintegralBannerAdapterTest {
    private val adapter = MintegralBannerAdapter()
    private val unit = mapOf("UNIT_ID" to "unit-1")
    private val size = AdSize(320, 50)

    @Test
    fun loadGivesTheBannerViewWhichReportsClickAndImpression() {
        val host = adapter.loadWith(adConfig(activity(), unit, "YmlkLTE=", size))
        val view = adapter.getBannerView() as MBBannerView
        view.performClick()
        // onLogImpression is given null, yet the host still records onAdImpression.
        view.listener!!.onLogImpression(null)
        assertEquals(listOf("onLoadSuccess", "onAdClicked", "onAdImpression"), host.events)
    }

    @Test
    fun rejectedAndFailedLoadsReportTheirStatus() {
        val context = activity()
        fun failure(config: AdapterAdConfiguration) = adapter.loadWith(config).events.single()
        assertEquals("onLoadFailed InvalidAdapterConfig(key=UNIT_ID, status=INVALID_KEY)",
            failure(adConfig(context, markup = "YmlkLTE=", size = size)))
        // A width of 0 is rejected as if Banner Size were missing.
        assertEquals("onLoadFailed InvalidAdapterConfig(key=Banner Size, status=INVALID_KEY)",
            failure(adConfig(context, unit, "YmlkLTE=", AdSize(0, 50))))
        // Missing markup is reported as a no-fill with an empty bid token, not as InvalidAdMarkup.
        assertEquals("onLoadFailed AdapterError(error=No fill: the bid token is empty)",
            failure(adConfig(context, unit, size = size)))
    }
}
