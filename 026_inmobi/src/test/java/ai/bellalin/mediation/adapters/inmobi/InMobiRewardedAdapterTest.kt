/*
 * Checks InMobiRewardedAdapter on one shared instance. After a valid load it is ready, and show
 * followed by idle yields displayed, impression, a reward naming placementId 1234, and dismissed.
 * The second test runs rejected loads, each giving exactly one failure. It then loads malformed
 * markup, which leaves the adapter not ready, so show reports onAdDisplayFailed.
 */
package ai.bellalin.mediation.adapters.inmobi

import ai.bellalin.sdk.adapters.AdapterAdConfiguration
import ai.bellalin.testkit.activity
import ai.bellalin.testkit.adConfig
import ai.bellalin.testkit.idle
import ai.bellalin.testkit.loadWith
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class InMobiRewardedAdapterTest {
    private val adapter = InMobiRewardedAdapter()
    private val placement = mapOf("PLACEMENT_ID" to 1234)

    @Test
    fun loadsAndShows() {
        val host = adapter.loadWith(adConfig(activity(), placement, "aGk="))
        assertTrue(adapter.isReady())
        adapter.show()
        idle()
        assertEquals(listOf("onLoadSuccess", "onAdDisplayed", "onAdImpression", "onRewardsUnlocked {placementId=1234}",
            "onAdDismissed"), host.events)
    }

    @Test
    fun rejectedLoadsFailAndShowAfterThemFails() {
        val context = activity()
        fun failure(config: AdapterAdConfiguration) = adapter.loadWith(config).events.single()
        assertEquals("onLoadFailed InvalidAdapterConfig(key=PLACEMENT_ID, status=INVALID_KEY)",
            failure(adConfig(context, markup = "aGk=")))
        assertEquals("onLoadFailed InvalidAdapterConfig(key=PLACEMENT_ID, status=INVALID_KEY_FORMAT)",
            failure(adConfig(context, mapOf("PLACEMENT_ID" to "abc"), "aGk=")))
        // Here, missing markup fails, so a rewarded load needs markup.
        assertEquals("onLoadFailed InvalidAdMarkup", failure(adConfig(context, placement)))
        assertEquals("onLoadFailed InvalidAdMarkup", failure(adConfig(context, placement, 42)))
        assertEquals("onLoadFailed AdapterError(error=No fill: the ad markup is empty)",
            failure(adConfig(context, placement, "")))
        // The same adapter has already failed five loads, and this sixth failed load must also
        // leave it not ready.
        val host = adapter.loadWith(adConfig(context, placement, "not base64!"))
        assertFalse(adapter.isReady())
        adapter.show()
        // The display failure is already recorded without running idle().
        assertEquals(listOf("onLoadFailed InvalidAdMarkup", "onAdDisplayFailed"), host.events)
    }
}
