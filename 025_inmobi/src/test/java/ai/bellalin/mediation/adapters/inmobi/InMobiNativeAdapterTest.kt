/*
 * Exercises InMobiNativeAdapter against the testkit's NativeLayout, with a Picasso content
 * provider set up before each test. The render test loads with markup and renders into the
 * layout's container. It checks the text views, the single icon child, and a click on the media
 * child. It then checks that recycle empties both icon and media. The second test loads by
 * placement alone and checks the failures for a missing or non-numeric placement, an application
 * context, and bad or empty markup.
 */
package ai.bellalin.mediation.adapters.inmobi

import ai.bellalin.sdk.adapters.AdapterAdConfiguration
import ai.bellalin.testkit.NativeLayout
import ai.bellalin.testkit.activity
import ai.bellalin.testkit.adConfig
import ai.bellalin.testkit.loadWith
import com.squareup.picasso.PicassoProvider
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class InMobiNativeAdapterTest {
    private val adapter = InMobiNativeAdapter()
    private val placement = mapOf("PLACEMENT_ID" to 1234)

    @Before
    fun startPicassoAsTheMergedManifestDoes() {
        // Sets up Picasso's content provider before each test, as the method name says the merged
        // manifest does in an app.
        Robolectric.setupContentProvider(PicassoProvider::class.java)
    }

    @Test
    fun renderFillsTheViewsAndRecycleEmptiesTheIconAndMedia() {
        val context = activity()
        val host = adapter.loadWith(adConfig(context, placement, "aGk="))
        val native = NativeLayout(context)
        adapter.render(native.container)
        // The title and description are built from the placement id 1234; sponsored is expected
        // empty, while the other four views carry text.
        assertEquals(mapOf("title" to "Title of 1234", "description" to "Description of 1234", "cta" to "Install",
            "sponsored" to "", "rating" to "4.5"), native.texts())
        // After render, the icon view holds exactly one child.
        assertEquals(1, native.icon.childCount)
        // The click goes to the first media child that render added, and it reaches the host as
        // onAdClicked.
        native.media.getChildAt(0).performClick()
        adapter.recycle(native.container)
        // recycle must remove what render added to both icon and media, leaving zero children in
        // each.
        assertEquals(0 to 0, native.icon.childCount to native.media.childCount)
        assertEquals(listOf("onLoadSuccess", "onAdClicked"), host.events)
    }

    @Test
    fun loadsByPlacementWithoutMarkupAndRejectsBadConfigs() {
        val context = activity()
        fun events(config: AdapterAdConfiguration) = adapter.loadWith(config).events.single()
        // With no markup at all, a load by placement alone succeeds.
        assertEquals("onLoadSuccess", events(adConfig(context, placement)))
        assertEquals("onLoadFailed InvalidAdapterConfig(key=PLACEMENT_ID, status=INVALID_KEY)", events(adConfig(context)))
        assertEquals("onLoadFailed InvalidAdapterConfig(key=PLACEMENT_ID, status=INVALID_KEY_FORMAT)",
            events(adConfig(context, mapOf("PLACEMENT_ID" to "abc"))))
        // An application context fails on the key named Context, while the activity context used
        // elsewhere passes.
        assertEquals("onLoadFailed InvalidAdapterConfig(key=Context, status=INVALID_KEY)",
            events(adConfig(RuntimeEnvironment.getApplication(), placement)))
        assertEquals("onLoadFailed InvalidAdMarkup", events(adConfig(context, placement, "not base64!")))
        assertEquals("onLoadFailed InvalidAdMarkup", events(adConfig(context, placement, 42)))
        // Empty markup is a no-fill error, whereas absent markup loads successfully above.
        assertEquals("onLoadFailed AdapterError(error=No fill: the ad markup is empty)", events(adConfig(context, placement, "")))
    }
}
