/*
 * Checks InMobiSDKAdapter initialization through the testkit's init helper, which yields the
 * completion messages. With an ACCOUNT_ID, init completes with null and a bid token is built from
 * that id and the package name. Without the id, init completes with the account error text.
 */
package ai.bellalin.mediation.adapters.inmobi

import ai.bellalin.testkit.activity
import ai.bellalin.testkit.init
import ai.bellalin.testkit.sdkConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class InMobiSDKAdapterTest {
    private val adapter = InMobiSDKAdapter()

    @Test
    fun initCompletesAndGivesTheBidTokenOfTheContext() {
        val config = sdkConfig(activity(), mapOf("ACCOUNT_ID" to "acc-1"))
        assertTrue(adapter.isNetworkSDKIntegrated())
        assertEquals(listOf("onComplete null"), adapter.init(config))
        // The token is a fixed prefix, the account id and the package name joined by colons, for
        // example acc-1 followed by the test app's package.
        assertEquals("inmobi-token:acc-1:" + config.mContext.packageName, adapter.getBidToken(config))
        assertEquals("10.6.7" to "10.6.7.0-beta1", adapter.getNetworkSDKVersion() to adapter.getAdapterVersion())
    }

    @Test
    fun missingAccountIdCompletesWithTheError() {
        assertEquals(listOf("onComplete The accountId is either missing or invalid."), adapter.init(sdkConfig(activity())))
    }
}
