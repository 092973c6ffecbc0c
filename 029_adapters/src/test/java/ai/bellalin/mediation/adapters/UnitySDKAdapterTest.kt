/*
 * Checks that both Unity SDK adapters initialise with a GAME_ID and report a missing id or a
 * failed init to the listener. The testkit's init returns the onComplete calls as strings, where
 * null means success. JUnit builds a new test instance per test, so each test gets fresh adapters.
 */
package ai.bellalin.mediation.adapters

import ai.bellalin.testkit.activity
import ai.bellalin.testkit.init
import ai.bellalin.testkit.sdkConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ai.bellalin.mediation.adapters.unity.UnitySDKAdapter as UnityPackageSDKAdapter

@RunWith(RobolectricTestRunner::class)
class UnitySDKAdapterTest {
    private val adapters = listOf(UnitySDKAdapter(), UnityPackageSDKAdapter())
    private val game = mapOf("GAME_ID" to "game-1")

    @Test
    fun initWithTheGameIdCompletes() = adapters.forEach {
        val config = sdkConfig(activity(), game)
        assertEquals(listOf("onComplete null"), it.init(config))
        assertNull(it.initOnAdLoad(config))
        assertEquals("4.12.2", it.getNetworkSDKVersion())
    }

    @Test
    fun missingGameIdAndFailedInitReachTheListenerAsErrors() = adapters.forEach {
        assertEquals(listOf("onComplete The gameId is either missing or invalid"), it.init(sdkConfig(activity())))
        // A null context with a valid game id fails as INVALID_ARGUMENT rather than as a missing
        // id.
        assertEquals(listOf("onComplete INVALID_ARGUMENT"), it.init(sdkConfig(null, game)))
    }
}
