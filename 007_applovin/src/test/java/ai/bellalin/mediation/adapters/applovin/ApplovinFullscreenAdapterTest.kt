/*
 * Runs ApplovinSDKAdapter.init with a key before each test, then checks the AppLovin interstitial
 * and rewarded adapters through load, isReady, show and idle. The rewarded reward carries an
 * amount of 1 and a currency named after the zone. When shown without a ready ad, the two adapters
 * differ: the interstitial records no event, while the rewarded one reports a display failure.
 */
package ai.bellalin.mediation.adapters.applovin

import ai.bellalin.testkit.activity
import ai.bellalin.testkit.adConfig
import ai.bellalin.testkit.idle
import ai.bellalin.testkit.init
import ai.bellalin.testkit.loadWith
import ai.bellalin.testkit.sdkConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ApplovinFullscreenAdapterTest {
    private val zone = mapOf("ZONE_ID" to "zone-1")

    @Before
    fun initSdk() {
        ApplovinSDKAdapter().init(sdkConfig(activity(), mapOf("SDK_KEY" to "key-1")))
    }

    @Test
    fun interstitialLoadsAndShows() {
        val adapter = ApplovinInterstitialAdapter()
        val host = adapter.loadWith(adConfig(activity(), zone))
        assertTrue(adapter.isReady())
        adapter.show()
        idle()
        assertEquals(listOf("onLoadSuccess", "onAdDisplayed", "onAdImpression", "onAdDismissed"), host.events)
    }

    @Test
    fun rewardedLoadsAndShowsWithTheReward() {
        val adapter = ApplovinRewardedAdapter()
        val host = adapter.loadWith(adConfig(activity(), zone))
        assertTrue(adapter.isReady())
        adapter.show()
        idle()
        assertEquals(listOf("onLoadSuccess", "onAdDisplayed", "onAdImpression",
            "onRewardsUnlocked {amount=1, currency=coins of zone-1}", "onAdDismissed"), host.events)
    }

    @Test
    fun rejectedLoadsFailAndShowBeforeALoadShowsNothing() {
        val application = RuntimeEnvironment.getApplication()
        val noActivity = "onLoadFailed InvalidAdapterConfig(key=Activity context, status=INVALID_KEY)"
        assertEquals(noActivity, ApplovinInterstitialAdapter().loadWith(adConfig(application, zone)).events.single())
        assertEquals(noActivity, ApplovinRewardedAdapter().loadWith(adConfig(application, zone)).events.single())
        val interstitial = ApplovinInterstitialAdapter()
        val rewarded = ApplovinRewardedAdapter()
        // A whitespace zone id passes the presence check, fails as Invalid Zone and leaves the
        // adapter not ready.
        val interstitialHost = interstitial.loadWith(adConfig(activity(), mapOf("ZONE_ID" to " ")))
        val rewardedHost = rewarded.loadWith(adConfig(activity(), mapOf("ZONE_ID" to " ")))
        assertFalse(interstitial.isReady() || rewarded.isReady())
        interstitial.show()
        rewarded.show()
        // idle runs queued main-thread work, so any event posted by show would be recorded before
        // the assertions.
        idle()
        val failed = "onLoadFailed AdapterError(error=Invalid Zone)"
        // The interstitial host holds only its load failure, because its show before a successful
        // load records nothing.
        assertEquals(listOf(failed), interstitialHost.events)
        assertEquals(listOf(failed, "onAdDisplayFailed"), rewardedHost.events)
    }
}
