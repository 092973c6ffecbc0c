/*
 * Verifies that initOnAdLoad returns null and still starts the SDK, seen through one MobileAds log
 * line that names the context's package. It also checks that the reported network SDK version is
 * 21.5.0.
 */
package ai.bellalin.mediation.adapters.admob

import ai.bellalin.testkit.activity
import ai.bellalin.testkit.sdkConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class AdmobSDKAdapterTest {
    @Test
    fun initOnAdLoadStartsTheSdk() {
        val adapter = AdmobSDKAdapter()
        val config = sdkConfig(activity())
        assertNull(adapter.initOnAdLoad(config))
        assertEquals("Initialized for " + config.mContext.packageName, ShadowLog.getLogsForTag("MobileAds").single().msg)
        assertEquals("21.5.0", adapter.getNetworkSDKVersion())
    }
}
