/*
 * Checks MintegralInterstitialAdapter and MintegralRewardedAdapter. Each is given a unit id,
 * markup, and a PLACEMENT_ID passed as network data. Each then becomes ready, and show yields
 * displayed and dismissed events, the interstitial with an impression and the rewarded with a
 * reward named after the unit. The last test checks that both fail without a unit. It also checks
 * that an interstitial without network data and a rewarded with malformed markup both fail, stay
 * not ready and report onAdDisplayFailed on show.
 */
package ai.bellalin.mediation.adapters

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
class MintegralFullscreenAdapterTest {
    private val unit = mapOf("UNIT_ID" to "unit-1")
    private val placement = mapOf("PLACEMENT_ID" to "plc-1")
    private val markup = "YmlkLTE="

    @Test
    fun interstitialLoadsAndShows() {
        val adapter = MintegralInterstitialAdapter()
        // The unit id goes in the placement map, while PLACEMENT_ID goes through the network
        // argument.
        val host = adapter.loadWith(adConfig(activity(), unit, markup, network = placement))
        assertTrue(adapter.isReady())
        adapter.show()
        idle()
        assertEquals(listOf("onLoadSuccess", "onAdDisplayed", "onAdImpression", "onAdDismissed"), host.events)
    }

    @Test
    fun rewardedLoadsAndShowsWithTheReward() {
        val adapter = MintegralRewardedAdapter()
        val host = adapter.loadWith(adConfig(activity(), unit, markup, network = placement))
        assertTrue(adapter.isReady())
        adapter.show()
        idle()
        // No onAdImpression is expected for the rewarded show; the reward is keyed by the unit id,
        // here reward of unit-1 with value 1.
        assertEquals(listOf("onLoadSuccess", "onAdDisplayed", "onRewardsUnlocked {reward of unit-1=1}", "onAdDismissed"),
            host.events)
    }

    @Test
    fun rejectedAndFailedLoadsFailAndShowAfterThemFails() {
        val context = activity()
        // Fresh adapters are not ready before any load.
        assertFalse(MintegralInterstitialAdapter().isReady() || MintegralRewardedAdapter().isReady())
        val missingUnit = "onLoadFailed InvalidAdapterConfig(key=UNIT_ID, status=INVALID_KEY)"
        // The same configuration without a unit is loaded into a new adapter of each kind.
        val noUnit = adConfig(context, markup = markup, network = placement)
        assertEquals(missingUnit, MintegralInterstitialAdapter().loadWith(noUnit).events.single())
        assertEquals(missingUnit, MintegralRewardedAdapter().loadWith(noUnit).events.single())
        val interstitial = MintegralInterstitialAdapter()
        val rewarded = MintegralRewardedAdapter()
        // Without network data, the interstitial fails on an empty placement id.
        val interstitialHost = interstitial.loadWith(adConfig(context, unit, markup))
        // Malformed markup on the rewarded adapter is reported as an empty bid token rather than
        // as InvalidAdMarkup.
        val rewardedHost = rewarded.loadWith(adConfig(context, unit, "not base64!", network = placement))
        assertFalse(interstitial.isReady() || rewarded.isReady())
        interstitial.show()
        rewarded.show()
        idle()
        assertEquals(listOf("onLoadFailed AdapterError(error=No fill: the placement id is empty)", "onAdDisplayFailed"),
            interstitialHost.events)
        assertEquals(listOf("onLoadFailed AdapterError(error=No fill: the bid token is empty)", "onAdDisplayFailed"),
            rewardedHost.events)
    }
}
