/*
 * Tests the Audience Network native adapter against the testkit NativeLayout. render() must fill
 * five text fields (title, description, call to action, sponsored and rating) and wrap the
 * publisher layout in a NativeAdLayout placed first in the container. It must also add one view
 * each to the icon and media slots. recycle() must put the layout back as the container's first
 * child and empty the media slot. Loads need an activity context and readable markup.
 */
package ai.bellalin.mediation.adapters.fan

import ai.bellalin.testkit.NativeLayout
import ai.bellalin.testkit.activity
import ai.bellalin.testkit.adConfig
import ai.bellalin.testkit.loadWith
import com.facebook.ads.NativeAdLayout
import com.squareup.picasso.PicassoProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class FANNativeAdapterTest {
    private val adapter = FANNativeAdapter()
    private val placement = mapOf("PLACEMENT_ID" to "plc-1")
    private val markup = "YmlkLTE="

    /**
     * Sets up PicassoProvider before each test so that Picasso is started, as the method name says
     * the merged manifest does.
     */
    @Before
    fun startPicassoAsTheMergedManifestDoes() {
        Robolectric.setupContentProvider(PicassoProvider::class.java)
    }

    @Test
    fun renderFillsTheLayoutInsideTheAdLayoutAndRecyclePutsItBack() {
        val context = activity()
        val host = adapter.loadWith(adConfig(context, placement, markup))
        val native = NativeLayout(context)
        adapter.render(native.container)
        // Headline, description and advertiser are all derived from "plc-1"; the rating text is
        // expected to be empty.
        assertEquals(mapOf("title" to "Headline of plc-1", "description" to "Description of plc-1", "cta" to "Install",
            "sponsored" to "Advertiser of plc-1", "rating" to ""), native.texts())
        val adLayout = native.container.getChildAt(0) as NativeAdLayout
        assertSame(native.layout, adLayout.getChildAt(0))
        assertEquals(1, native.icon.childCount)
        assertEquals(1, native.media.childCount)
        // A click on the call-to-action view must reach the host as onAdClicked.
        native.cta.performClick()
        adapter.recycle(native.container)
        assertSame(native.layout, native.container.getChildAt(0))
        assertEquals(0, native.media.childCount)
        assertEquals(listOf("onLoadSuccess", "onAdClicked"), host.events)
    }

    @Test
    fun rejectedLoadsAndRenderBeforeLoadFail() {
        val context = activity()
        // An application context fails the "Activity Context" check before the markup is looked
        // at.
        assertEquals("onLoadFailed InvalidAdapterConfig(key=Activity Context, status=INVALID_KEY)",
            adapter.loadWith(adConfig(RuntimeEnvironment.getApplication(), placement, markup)).events.single())
        assertEquals("onLoadFailed InvalidAdMarkup", adapter.loadWith(adConfig(context, placement)).events.single())
        // Non-base64 markup fails the load. Calling render() afterwards must report
        // onAdDisplayFailed without throwing.
        val host = adapter.loadWith(adConfig(context, placement, "not base64!"))
        adapter.render(NativeLayout(context).container)
        assertEquals(listOf("onLoadFailed InvalidAdMarkup", "onAdDisplayFailed"), host.events)
    }
}
