/*
 * Runs AdColonyInterstitialAdapter and AdColonyRewardedAdapter through load, isReady, show and
 * idle, against an SDK that @Before configures, and checks the ordered host events. The rewarded
 * cases expect a reward of coins=10 between the impression and the dismissal. That holds even when
 * an earlier rewarded adapter was invalidated and a reward went through the SDK-wide listener
 * before show. The last case loads three rejected configurations into each adapter and then calls
 * show.
 */
package ai.bellalin.mediation.adapters.adcolony

import ai.bellalin.sdk.adapters.BellalinBaseAdapter
import ai.bellalin.testkit.activity
import ai.bellalin.testkit.adConfig
import ai.bellalin.testkit.idle
import ai.bellalin.testkit.loadWith
import com.adcolony.sdk.AdColony
import com.adcolony.sdk.AdColonyReward
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AdColonyFullscreenAdapterTest {
    private val zone = mapOf("ZONE_ID" to "zone-1")

    @Before
    fun configureAsTheSDKAdapterDoes() {
        AdColony.configure(RuntimeEnvironment.getApplication(), "app-1")
    }

    @Test
    fun interstitialLoadsAndShows() {
        val adapter = AdColonyInterstitialAdapter()
        val host = adapter.loadWith(adConfig(activity(), zone, "bid-1"))
        assertTrue(adapter.isReady())
        adapter.show()
        idle()
        assertEquals(listOf("onLoadSuccess", "onAdDisplayed", "onAdImpression", "onAdDismissed"), host.events)
    }

    @Test
    fun rewardedLoadsAndShowsWithTheReward() {
        val adapter = AdColonyRewardedAdapter()
        val host = adapter.loadWith(adConfig(activity(), zone, "bid-1"))
        assertTrue(adapter.isReady())
        adapter.show()
        idle()
        assertEquals(listOf("onLoadSuccess", "onAdDisplayed", "onAdImpression", "onRewardsUnlocked {coins=10}", "onAdDismissed"),
            host.events)
    }

    @Test
    fun rewardedGetsOnlyEarnedRewardsAndKeepsThemWhenAnOlderAdapterIsInvalidated() {
        val older = AdColonyRewardedAdapter()
        older.loadWith(adConfig(activity(), zone, "bid-1"))
        val adapter = AdColonyRewardedAdapter()
        val host = adapter.loadWith(adConfig(activity(), zone, "bid-1"))
        // The older adapter is invalidated after the newer one has loaded. The test expects the
        // newer host to still report its reward and the full display sequence afterwards.
        older.invalidate()
        AdColony.getRewardListener()!!.onReward(AdColonyReward("coins", 10, false))
        adapter.show()
        idle()
        assertEquals(listOf("onLoadSuccess", "onAdDisplayed", "onAdImpression", "onRewardsUnlocked {coins=10}", "onAdDismissed"),
            host.events)
    }

    @Test
    fun rejectedLoadsFailAndShowAfterThemFails() {
        val context = activity()
        val rejected = listOf(adConfig(context, markup = "bid-1"), adConfig(context, zone), adConfig(context, zone, ""))
        // A local extension that loads every rejected configuration, in order, into one adapter
        // and keeps one host per load. Because both adapters are BellalinBaseAdapter, the one
        // helper serves both.
        fun <L> BellalinBaseAdapter<L>.events() = rejected.map { loadWith(it) }
        val interstitial = AdColonyInterstitialAdapter()
        val rewarded = AdColonyRewardedAdapter()
        val interstitialHosts = interstitial.events()
        val rewardedHosts = rewarded.events()
        assertFalse(interstitial.isReady() || rewarded.isReady())
        interstitial.show()
        rewarded.show()
        // The hosts are flattened in load order, so this list holds the three load failures
        // followed by one display failure from show.
        val expected = listOf("onLoadFailed InvalidAdapterConfig(key=ZONE_ID, status=INVALID_KEY)", "onLoadFailed InvalidAdMarkup",
            "onLoadFailed AdapterError(error=No Fill)", "onAdDisplayFailed")
        assertEquals(expected, interstitialHosts.flatMap { it.events })
        assertEquals(expected, rewardedHosts.flatMap { it.events })
    }
}
