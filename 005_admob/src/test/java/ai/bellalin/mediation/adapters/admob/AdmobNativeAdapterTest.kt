/*
 * Checks that AdmobNativeAdapter loads with just an ad unit id and no markup. A missing id fails
 * with an invalid-config status, and an empty id fails as an invalid request. Each case produces
 * exactly one event.
 */
package ai.bellalin.mediation.adapters.admob

import ai.bellalin.testkit.activity
import ai.bellalin.testkit.adConfig
import ai.bellalin.testkit.loadWith
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AdmobNativeAdapterTest {
    private val adapter = AdmobNativeAdapter()

    @Test
    fun loadSucceeds() {
        assertEquals(listOf("onLoadSuccess"), adapter.loadWith(adConfig(activity(), mapOf("AD_UNIT_ID" to "unit-1"))).events)
    }

    @Test
    fun missingAndEmptyAdUnitsFail() {
        val context = activity()
        assertEquals("onLoadFailed InvalidAdapterConfig(key=AdUnit Id, status=INVALID_KEY)",
            adapter.loadWith(adConfig(context)).events.single())
        assertEquals("onLoadFailed AdapterError(error=Invalid request: the ad unit id is blank)",
            adapter.loadWith(adConfig(context, mapOf("AD_UNIT_ID" to ""))).events.single())
    }
}
