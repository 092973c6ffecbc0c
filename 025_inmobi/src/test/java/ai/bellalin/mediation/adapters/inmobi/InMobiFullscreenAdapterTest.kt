/*
 * Checks InMobiInterstitialAdapter and InMobiRewardedAdapter side by side. After a valid load the
 * adapter is ready, and show followed by idle produces displayed, impression and dismissed events
 * on the host. The rewarded adapter also unlocks a reward keyed by placementId. The last test runs
 * both adapters through the same rejected configurations. It then loads malformed markup and
 * checks that isReady stays false and that show reports onAdDisplayFailed after the load failure.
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
class InMobiFullscreenAdapterTest {
    private val placement = mapOf("PLACEMENT_ID" to 1234)
    private val markup = "aGk="

    @Test
    fun interstitialLoadsAndShows() {
        val adapter = InMobiInterstitialAdapter()
        val host = adapter.loadWith(adConfig(activity(), placement, markup))
        assertTrue(adapter.isReady())
        adapter.show()
        // The events from show are checked only after idle() has run.
        idle()
        assertEquals(listOf("onLoadSuccess", "onAdDisplayed", "onAdImpression", "onAdDismissed"), host.events)
    }

    @Test
    fun rewardedLoadsAndShowsWithTheReward() {
        val adapter = InMobiRewardedAdapter()
        val host = adapter.loadWith(adConfig(activity(), placement, markup))
        assertTrue(adapter.isReady())
        adapter.show()
        idle()
        // The reward map carries placementId with the configured 1234 and arrives between the
        // impression and the dismissal.
        assertEquals(listOf("onLoadSuccess", "onAdDisplayed", "onAdImpression", "onRewardsUnlocked {placementId=1234}",
            "onAdDismissed"), host.events)
    }

    @Test
    fun rejectedLoadsFailAndShowAfterThemFails() {
        val context = activity()
        val interstitial = InMobiInterstitialAdapter()
        val rewarded = InMobiRewardedAdapter()
        // A fresh adapter that has never loaded is not ready.
        assertFalse(interstitial.isReady())
        // failure is redefined for each adapter, so every expectation below must hold for both
        // formats.
        for (adapter in listOf(interstitial, rewarded)) {
            fun failure(config: AdapterAdConfiguration) = adapter.loadWith(config).events.single()
            assertEquals("onLoadFailed InvalidAdapterConfig(key=PLACEMENT_ID, status=INVALID_KEY)",
                failure(adConfig(context, markup = markup)))
            assertEquals("onLoadFailed InvalidAdapterConfig(key=PLACEMENT_ID, status=INVALID_KEY_FORMAT)",
                failure(adConfig(context, mapOf("PLACEMENT_ID" to "abc"), markup)))
            // No size is passed in any of these configurations; after the placement check, missing
            // markup is the next failure.
            assertEquals("onLoadFailed InvalidAdMarkup", failure(adConfig(context, placement)))
            assertEquals("onLoadFailed InvalidAdMarkup", failure(adConfig(context, placement, 42)))
            assertEquals("onLoadFailed AdapterError(error=No fill: the ad markup is empty)",
                failure(adConfig(context, placement, "")))
        }
        // These adapters have already failed several loads above, and this failed markup load must
        // also leave them not ready.
        val interstitialHost = interstitial.loadWith(adConfig(context, placement, "not base64!"))
        val rewardedHost = rewarded.loadWith(adConfig(context, placement, "not base64!"))
        assertFalse(interstitial.isReady() || rewarded.isReady())
        interstitial.show()
        rewarded.show()
        idle()
        // Each host records the load failure and then exactly one display failure, with no
        // displayed or dismissed event.
        assertEquals(listOf("onLoadFailed InvalidAdMarkup", "onAdDisplayFailed"), interstitialHost.events)
        assertEquals(listOf("onLoadFailed InvalidAdMarkup", "onAdDisplayFailed"), rewardedHost.events)
    }
}
