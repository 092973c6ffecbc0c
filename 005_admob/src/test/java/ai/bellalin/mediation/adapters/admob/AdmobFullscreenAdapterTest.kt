/*
 * Checks that the AdMob interstitial and rewarded adapters are ready after a load. Once show has
 * run and the looper is idled, they must have reported display, impression, any reward and
 * dismissal, and no longer be ready. The failure case separates three inputs: a missing ad unit
 * id, an Application context in place of an activity, and a whitespace id that fails during the
 * request. After that last case, show adds a display failure to the same host.
 */
package ai.bellalin.mediation.adapters.admob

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
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AdmobFullscreenAdapterTest {
    private val unit = mapOf("AD_UNIT_ID" to "unit-1")

    @Test
    fun interstitialLoadsAndShowsOnce() {
        val adapter = AdmobInterstitialAdapter()
        val host = adapter.loadWith(adConfig(activity(), unit))
        assertTrue(adapter.isReady())
        adapter.show()
        idle()
        assertFalse(adapter.isReady())
        assertEquals(listOf("onLoadSuccess", "onAdDisplayed", "onAdImpression", "onAdDismissed"), host.events)
    }

    @Test
    fun rewardedLoadsAndShowsWithTheReward() {
        val adapter = AdmobRewardedAdapter()
        val host = adapter.loadWith(adConfig(activity(), unit))
        assertTrue(adapter.isReady())
        adapter.show()
        idle()
        assertFalse(adapter.isReady())
        assertEquals(listOf("onLoadSuccess", "onAdDisplayed", "onAdImpression", "onRewardsUnlocked {coins=10}", "onAdDismissed"),
            host.events)
    }

    @Test
    fun rejectedAndFailedLoadsFailAndShowAfterThemFails() {
        val context = activity()
        val app = RuntimeEnvironment.getApplication()
        val missingUnit = "onLoadFailed InvalidAdapterConfig(key=AdUnit Id, status=INVALID_KEY)"
        val noActivity = "onLoadFailed InvalidAdapterConfig(key=Context, status=INVALID_KEY)"
        assertEquals(missingUnit, AdmobInterstitialAdapter().loadWith(adConfig(context)).events.single())
        assertEquals(missingUnit, AdmobRewardedAdapter().loadWith(adConfig(context)).events.single())
        // An Application passed where the activity is expected is rejected with key Context, as a
        // single load failure.
        assertEquals(noActivity, AdmobInterstitialAdapter().loadWith(adConfig(app, unit)).events.single())
        assertEquals(noActivity, AdmobRewardedAdapter().loadWith(adConfig(app, unit)).events.single())
        val blank = adConfig(context, mapOf("AD_UNIT_ID" to " "))
        val interstitial = AdmobInterstitialAdapter()
        val rewarded = AdmobRewardedAdapter()
        val interstitialHost = interstitial.loadWith(blank)
        val rewardedHost = rewarded.loadWith(blank)
        // show is called on the adapters whose load failed. The display failure is expected on
        // that same host, right after the load failure.
        interstitial.show()
        rewarded.show()
        val failed = listOf("onLoadFailed AdapterError(error=Invalid request: the ad unit id is blank)", "onAdDisplayFailed")
        assertEquals(failed, interstitialHost.events)
        assertEquals(failed, rewardedHost.events)
    }
}
