/*
 * Checks InMobiNativeAdapter loads. Markup, placement alone and an application context each give
 * only onLoadSuccess. A missing or non-numeric placement, malformed or non-string markup, and
 * empty markup each give exactly one onLoadFailed.
 */
package ai.bellalin.mediation.adapters.inmobi

import ai.bellalin.sdk.adapters.AdapterAdConfiguration
import ai.bellalin.testkit.activity
import ai.bellalin.testkit.adConfig
import ai.bellalin.testkit.loadWith
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class InMobiNativeAdapterTest {
    private val adapter = InMobiNativeAdapter()
    private val placement = mapOf("PLACEMENT_ID" to 1234)

    @Test
    fun loadsFromMarkupOrByPlacementWithAnyContext() {
        val context = activity()
        assertEquals(listOf("onLoadSuccess"), adapter.loadWith(adConfig(context, placement, "aGk=")).events)
        assertEquals(listOf("onLoadSuccess"), adapter.loadWith(adConfig(context, placement)).events)
        // An application context also loads, so this adapter does not require an activity.
        assertEquals(listOf("onLoadSuccess"), adapter.loadWith(adConfig(RuntimeEnvironment.getApplication(), placement)).events)
    }

    @Test
    fun rejectedLoadsReportTheirStatus() {
        val context = activity()
        fun failure(config: AdapterAdConfiguration) = adapter.loadWith(config).events.single()
        assertEquals("onLoadFailed InvalidAdapterConfig(key=PLACEMENT_ID, status=INVALID_KEY)", failure(adConfig(context)))
        assertEquals("onLoadFailed InvalidAdapterConfig(key=PLACEMENT_ID, status=INVALID_KEY_FORMAT)",
            failure(adConfig(context, mapOf("PLACEMENT_ID" to "abc"))))
        // Absent markup succeeds above, but markup that is present must be a well-formed string.
        assertEquals("onLoadFailed InvalidAdMarkup", failure(adConfig(context, placement, "not base64!")))
        assertEquals("onLoadFailed InvalidAdMarkup", failure(adConfig(context, placement, 42)))
        // An empty string counts as no fill rather than as invalid markup.
        assertEquals("onLoadFailed AdapterError(error=No fill: the ad markup is empty)",
            failure(adConfig(context, placement, "")))
    }
}
