/*
 * Tests GAMSDKAdapter and GAMRewardedAdapter. initOnAdLoad must return null and write exactly one
 * MobileAds log line naming the package. The rewarded adapter must be ready after a load with
 * AD_UNIT_ID from an activity, stop being ready once shown, and report a {coins=10} reward between
 * impression and dismissal. A missing unit or a non-activity context fails with one event, and a
 * blank unit id fails the load and then the display.
 */
package ai.bellalin.mediation.adapters

import ai.bellalin.testkit.activity
import ai.bellalin.testkit.adConfig
import ai.bellalin.testkit.idle
import ai.bellalin.testkit.loadWith
import ai.bellalin.testkit.sdkConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

/** The flat-package GAM adapters, written for an older host. */
@RunWith(RobolectricTestRunner::class)
class GAMAdaptersTest {
    @Test
    fun sdkAdapterStartsTheSdk() {
        val adapter = GAMSDKAdapter()
        val config = sdkConfig(activity())
        assertNull(adapter.initOnAdLoad(config))
        // Reads the "MobileAds" tag from Robolectric's ShadowLog; single() requires exactly one
        // such line, so a repeated init log fails the test.
        assertEquals("Initialized for " + config.mContext.packageName, ShadowLog.getLogsForTag("MobileAds").single().msg)
        assertEquals("21.5.0", adapter.getNetworkSDKVersion())
    }

    @Test
    fun rewardedLoadsAndShowsWithTheReward() {
        val adapter = GAMRewardedAdapter()
        val host = adapter.loadWith(adConfig(activity(), mapOf("AD_UNIT_ID" to "unit-1")))
        assertTrue(adapter.isReady())
        adapter.show()
        idle()
        // Readiness is cleared by showing, so each load serves one show.
        assertFalse(adapter.isReady())
        assertEquals(listOf("onLoadSuccess", "onAdDisplayed", "onAdImpression", "onRewardsUnlocked {coins=10}", "onAdDismissed"),
            host.events)
    }

    @Test
    fun rewardedRejectedAndFailedLoadsFailAndShowAfterThemFails() {
        val adapter = GAMRewardedAdapter()
        assertEquals("onLoadFailed InvalidAdapterConfig(key=AdUnit Id, status=INVALID_KEY)",
            adapter.loadWith(adConfig(activity())).events.single())
        assertEquals("onLoadFailed InvalidAdapterConfig(key=Activity Context, status=INVALID_KEY)",
            adapter.loadWith(adConfig(RuntimeEnvironment.getApplication(), mapOf("AD_UNIT_ID" to "unit-1"))).events.single())
        // The same adapter is reused across loads. A whitespace-only unit id is not treated as
        // missing: it fails as AdapterError rather than InvalidAdapterConfig.
        val host = adapter.loadWith(adConfig(activity(), mapOf("AD_UNIT_ID" to " ")))
        // Calling show() after the failed load must report onAdDisplayFailed right away, with no
        // idle() needed.
        adapter.show()
        assertEquals(listOf("onLoadFailed AdapterError(error=Invalid request: the ad unit id is blank)", "onAdDisplayFailed"), host.events)
    }
}
