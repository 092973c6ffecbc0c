/*
 * Drives the vungle-package interstitial and rewarded adapters through a load and show, and
 * through refused and failed loads, reading host callbacks from the recorder that loadWith
 * returns. @Before initialises the Vungle SDK with app-1 before every test. The last test then
 * re-initialises it with an empty id to reach the uninitialised path.
 */
package ai.bellalin.mediation.adapters.vungle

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

@RunWith(RobolectricTestRunner::class)
class VungleFullscreenAdapterTest {
    private val placement = mapOf("REFERENCE_ID" to "plc-1")
    /**
     * Markup must be base64 here: the integer 42 and the string not base64! are both refused as
     * InvalidAdMarkup.
     */
    private val markup = "YmlkLTE="

    @Before
    fun initVungle() {
        VungleSDKAdapter().init(sdkConfig(activity(), mapOf("APP_ID" to "app-1")))
    }

    @Test
    fun interstitialLoadsAndShows() {
        val adapter = VungleInterstitialAdapter()
        val host = adapter.loadWith(adConfig(activity(), placement, markup))
        assertTrue(adapter.isReady())
        adapter.show()
        idle()
        // Events are read after idle(). The rewarded test expects onRewardsUnlocked, with a null
        // reward, between the impression and the dismissal.
        assertEquals(listOf("onLoadSuccess", "onAdDisplayed", "onAdImpression", "onAdDismissed"), host.events)
    }

    @Test
    fun rewardedLoadsAndShowsWithTheReward() {
        val adapter = VungleRewardedAdapter()
        val host = adapter.loadWith(adConfig(activity(), placement, markup))
        assertTrue(adapter.isReady())
        adapter.show()
        idle()
        assertEquals(listOf("onLoadSuccess", "onAdDisplayed", "onAdImpression", "onRewardsUnlocked null", "onAdDismissed"),
            host.events)
    }

    @Test
    fun rejectedAndFailedLoadsReportTheirStatusAndShowBeforeLoadFails() {
        val context = activity()
        val missingPlacement = "onLoadFailed InvalidAdapterConfig(key=REFERENCE_ID, status=INVALID_KEY)"
        // A missing key and an empty value give the identical INVALID_KEY failure, checked for
        // both adapter types.
        val emptyPlacement = mapOf("REFERENCE_ID" to "")
        assertEquals(missingPlacement, VungleInterstitialAdapter().loadWith(adConfig(context, markup = markup)).events.single())
        assertEquals(missingPlacement, VungleRewardedAdapter().loadWith(adConfig(context, emptyPlacement, markup)).events.single())
        assertEquals(missingPlacement, VungleInterstitialAdapter().loadWith(adConfig(context, emptyPlacement, markup)).events.single())
        assertEquals("onLoadFailed InvalidAdMarkup", VungleInterstitialAdapter().loadWith(adConfig(context, placement, 42)).events.single())
        assertEquals("onLoadFailed InvalidAdMarkup", VungleRewardedAdapter().loadWith(adConfig(context, placement, "not base64!")).events.single())
        // From here on the SDK is uninitialised. Both adapters' loads of plc-2 fail with the
        // adapter error and isReady stays false. The shows still called afterwards each add
        // onAdDisplayFailed to their own recorder.
        VungleSDKAdapter().init(sdkConfig(context, mapOf("APP_ID" to "")))
        val notLoaded = adConfig(context, mapOf("REFERENCE_ID" to "plc-2"), markup)
        val interstitial = VungleInterstitialAdapter()
        val rewarded = VungleRewardedAdapter()
        val hosts = listOf(interstitial.loadWith(notLoaded), rewarded.loadWith(notLoaded))
        assertFalse(interstitial.isReady() || rewarded.isReady())
        interstitial.show()
        rewarded.show()
        idle()
        hosts.forEach {
            assertEquals(listOf("onLoadFailed AdapterError(error=Vungle SDK not initialized)", "onAdDisplayFailed"), it.events)
        }
    }
}
