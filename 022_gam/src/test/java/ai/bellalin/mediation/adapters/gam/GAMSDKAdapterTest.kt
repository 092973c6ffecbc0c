/*
 * Checks that GAMSDKAdapter reports its network SDK as integrated and that initOnAdLoad returns
 * null while starting the SDK. The SDK must log exactly one initialization line under the
 * MobileAds tag that names the host app's package. The test also pins the SDK and adapter version
 * strings.
 */
package ai.bellalin.mediation.adapters.gam

import ai.bellalin.testkit.activity
import ai.bellalin.testkit.sdkConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class GAMSDKAdapterTest {
    @Test
    fun initOnAdLoadStartsTheSdk() {
        val adapter = GAMSDKAdapter()
        val config = sdkConfig(activity())
        assertTrue(adapter.isNetworkSDKIntegrated())
        assertNull(adapter.initOnAdLoad(config))
        // single() fails on zero or several log entries, so a second initialization within the
        // test would break this check.
        assertEquals("Initialized for " + config.mContext.packageName, ShadowLog.getLogsForTag("MobileAds").single().msg)
        assertEquals("21.5.0" to "21.5.0.0-beta3", adapter.getNetworkSDKVersion() to adapter.getAdapterVersion())
    }
}
