/*
 * Confirms that the AppLovin SDK adapter reports itself integrated and that init with an SDK_KEY
 * completes with no error. It also checks the network SDK and adapter versions. With no key, init
 * must complete carrying the invalid-key message.
 */
package ai.bellalin.mediation.adapters.applovin

import ai.bellalin.testkit.activity
import ai.bellalin.testkit.init
import ai.bellalin.testkit.sdkConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ApplovinSDKAdapterTest {
    private val adapter = ApplovinSDKAdapter()

    @Test
    fun initWithTheKeyFromTheNetworkConfigCompletes() {
        assertTrue(adapter.isNetworkSDKIntegrated())
        // A single "onComplete null" entry means the callback fired once and carried no error.
        assertEquals(listOf("onComplete null"), adapter.init(sdkConfig(activity(), mapOf("SDK_KEY" to "key-1"))))
        assertEquals("11.11.3" to "11.11.3.0-beta1", adapter.getNetworkSDKVersion() to adapter.getAdapterVersion())
    }

    @Test
    fun noKeyInConfigOrManifestGivesAnError() {
        assertEquals(listOf("onComplete Invalid SDK Key configuration"),
            adapter.init(sdkConfig(activity())))
    }
}
