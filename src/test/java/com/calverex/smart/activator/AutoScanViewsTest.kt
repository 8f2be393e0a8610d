/*
 * Builds the auto-scan screen's views in a Robolectric activity and checks what they show. The
 * Bluetooth search block switches from its animated icon to a device grid. The failure block
 * offers retry and a help link, and the searching title, the new-device tip and the guide GIF
 * sizing are covered too. Tests drive each view through its public calls and read visibility,
 * spans, drawables and layout params. The stub cloud supplies help pages and pairing config.
 */
package com.calverex.smart.activator

import android.app.Activity
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.text.style.StyleSpan
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.calverex.smart.activator.device.guide.ui.view.viewutil.SimpleDraweeViewUtil
import java.io.File
import android.view.animation.Animation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.activator.core.kit.bean.ThingActivatorScanDeviceBean
import com.calverex.smart.activator.home.entrance.R
import com.calverex.smart.activator.home.entrance.autoscan.itemview.AutoScanBleSearchFailureItemView
import com.calverex.smart.activator.home.entrance.autoscan.itemview.AutoScanBleSearchItemView
import com.calverex.smart.activator.home.entrance.autoscan.itemview.SearchTitleItemView
import com.calverex.smart.activator.home.entrance.autoscan.widget.FindNewDeviceTipView
import com.valnolio.smart.DpinApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import standin.cloud.Activator
import standin.cloud.Cloud
import standin.cloud.SdkServices

@RunWith(RobolectricTestRunner::class)
class AutoScanViewsTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    /**
     * Scan beans carrying only a name, returned as a mutable list.
     */
    private fun devices(vararg names: String) = names.map { n -> ThingActivatorScanDeviceBean().apply { name = n } }.toMutableList()
    /**
     * One boolean per id, in the order given, telling whether that child is visible.
     */
    private fun View.shown(vararg ids: Int) = ids.map { findViewById<View>(it).visibility == View.VISIBLE }

    @Before
    fun start() {
        Cloud.load("stubs/cloud.json")
        DpinApplication.instance!!.initAfterAgreement()
    }

    @Test
    fun searchingThenFoundDevicesInVerticalGridThenTwoRowsAndTapAdds() {
        val view = AutoScanBleSearchItemView(activity).also { activity.setContentView(it) }
        val added = ArrayList<String>()
        view.setOnAddDeviceClickListener { added += it.name }
        // While searching only the big icon shows; the list and the hint stay hidden.
        view.startAnimation()
        assertEquals(listOf(true, false, false), view.shown(R.id.ivSearchingBigIcon, R.id.rv_scan_dev_list, R.id.tv_hint))
        assertEquals(5000L, view.findViewById<ImageView>(R.id.ivSearchingBigIcon).animation.duration)

        val rv = view.findViewById<RecyclerView>(R.id.rv_scan_dev_list)
        view.notifyInsertData(devices("Bulb", "Plug"))
        // Lets the RecyclerView lay out so its children exist and can be tapped.
        idle()
        // 320dp screen: (320 - 2 * 16) / 120 = 2 columns, 4 devices a screen
        val grid = rv.layoutManager as GridLayoutManager
        assertEquals(2 to GridLayoutManager.VERTICAL, grid.spanCount to grid.orientation)
        assertEquals(listOf(false, true, true), view.shown(R.id.ivSearchingBigIcon, R.id.rv_scan_dev_list, R.id.tv_hint))
        // The second cell reports its own device to the listener.
        rv.getChildAt(1).performClick()
        assertEquals(listOf("Plug"), added)

        // Seven devices exceed the four a screen holds, so the grid turns horizontal with two
        // rows.
        view.notifyInsertData(devices("A", "B", "C", "D", "E"))
        assertEquals(2 to GridLayoutManager.HORIZONTAL, grid.spanCount to grid.orientation)
        assertEquals(7, rv.adapter!!.itemCount)
        // An empty batch leaves the count unchanged.
        view.notifyInsertData(devices())
        assertEquals(7, rv.adapter!!.itemCount)
    }

    @Test
    fun nothingFoundHidesTheBlockOnlyWhenNoDeviceIsListed() {
        val view = AutoScanBleSearchItemView(activity).also { activity.setContentView(it) }
        view.notifyInsertData(devices("Bulb"))
        // With a device listed, a search that found nothing leaves the block visible.
        view.unfindDevice()
        assertEquals(View.VISIBLE, view.visibility)
        view.clearData()
        // Only once the list is cleared does it hide the whole block.
        view.unfindDevice()
        assertEquals(View.GONE, view.visibility)
    }

    @Test
    fun failureShowsGlyphRetriesAndHelpLinkOpensPageOrErrorTip() {
        val view = AutoScanBleSearchFailureItemView(activity).also { activity.setContentView(it) }
        var retries = 0
        view.setOnRetryListener(object : AutoScanBleSearchFailureItemView.OnClickRetryListener {
            override fun onClickRetryListener() { retries++ }
        })
        val icon = view.findViewById<TextView>(R.id.ivBleSearchErrorIcon)
        assertEquals("\uf157", icon.text.toString())
        assertNotNull(icon.typeface) // the icon font, set while the view is built
        view.findViewById<View>(R.id.btnRetry).performClick()
        assertEquals(1, retries)

        val subtitle = view.findViewById<TextView>(R.id.tvSubtitle).text as Spanned
        // The subtitle carries exactly one clickable span, over the word Help.
        val link = subtitle.getSpans(0, subtitle.length, ClickableSpan::class.java).single()
        assertEquals("Help", subtitle.substring(subtitle.getSpanStart(link), subtitle.getSpanEnd(link)))
        // With pairing config present the link opens the not-found help page.
        link.onClick(view)
        assertEquals("web https://help.example.invalid/pairing/not-found", SdkServices.opened.last())
        // Without config the same tap toasts the error with its code.
        Activator.data().remove("config")
        link.onClick(view)
        assertEquals("no pairing config (CONFIG_MISSING)", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun titleSearchesWaitsForPermissionAndStops() {
        val view = SearchTitleItemView(activity).also { activity.setContentView(it) }
        val icon = view.findViewById<ImageView>(R.id.ivSearchingIcon)
        val tip = view.findViewById<TextView>(R.id.tvSearchingTip)
        // Starting shows the searching drawable and a tip whose bold span covers the two words
        // joined by a non-breaking space.
        view.startSearch()
        assertEquals(R.drawable.icon_searching, shadowOf(icon.drawable).createdFromResId)
        val text = tip.text as Spanned
        val bold = text.getSpans(0, text.length, StyleSpan::class.java).single()
        assertEquals("pairing\u00A0mode", text.substring(text.getSpanStart(bold), text.getSpanEnd(bold)))
        // START_ON_FIRST_FRAME as start time means the rotation is set and waits for its first
        // frame.
        assertEquals(Animation.START_ON_FIRST_FRAME.toLong(), icon.animation.startTime)

        // Waiting for permission swaps the drawable and the tip text.
        view.wait2Start()
        assertEquals(R.drawable.icon_wait_search, shadowOf(icon.drawable).createdFromResId)
        assertTrue(tip.text.startsWith("Allow Bluetooth") && icon.animation.startTime == Long.MIN_VALUE) // rotation cancelled
        // Stopping hides the title entirely.
        view.stopSearch()
        assertEquals(View.GONE, view.visibility)
    }

    @Test
    fun tipSitsAtRightOfAnchorShowsAgainAndDontShowAgainCallsBack() {
        val parent = FrameLayout(activity).also { activity.setContentView(it) }
        var noMore = 0
        // The callback counts taps on the don't-show-again text.
        val tip = FindNewDeviceTipView(activity) { noMore++ }
        val anchor = View(activity)
        tip.show(anchor, anchor) // not a ViewGroup: nothing added, tried again next time
        assertEquals(null, tip.parent)
        // With a real ViewGroup the tip is added and placed from the screen width.
        tip.show(anchor, parent)
        // 320px screen: width min(320 - 32, 343) = 288, x = 320 - 288 - 10
        assertEquals(288 to 22f, tip.layoutParams.width to tip.x)
        tip.findViewById<View>(R.id.tvNoShowMore).performClick()
        assertEquals(1 to View.GONE, noMore to tip.visibility)
        // Showing again makes it visible without adding a second child.
        tip.show(anchor, parent)
        assertEquals(View.VISIBLE to 1, tip.visibility to parent.childCount)
    }

    @Test
    fun guideGifSizesContainerAndImageToWidthKeepingRatio() {
        // a 2x1 GIF: at 100px wide the picture is 50px high
        val gif = File.createTempFile("guide", ".gif").apply {
            writeBytes(byteArrayOf(71, 73, 70, 56, 57, 97, 2, 0, 1, 0, -128, 0, 0, 0, 0, 0, -1, -1, -1,
                44, 0, 0, 0, 0, 2, 0, 1, 0, 0, 2, 2, 4, 10, 0, 59))
        }
        // A FragmentActivity hosts the fragment that startPlay loads against; commitNow attaches
        // it before the call.
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = Fragment()
        host.supportFragmentManager.beginTransaction().add(fragment, "guide").commitNow()
        // Both views start at one pixel, so the asserted sizes can only come from startPlay.
        val container = FrameLayout(host).apply { layoutParams = ViewGroup.LayoutParams(1, 1) }
        val image = ImageView(host).apply { layoutParams = ViewGroup.LayoutParams(1, 1) }
        SimpleDraweeViewUtil.startPlay(fragment, container, image, gif.path, 100)
        // The GIF loads off the main thread, so this polls up to 100 times at 50 ms each, idling
        // the main looper so that the result is delivered.
        for (i in 0 until 100) {
            if (image.drawable != null) break
            Thread.sleep(50)
            idle()
        }
        // Container and image both take the 100px width and the 50px height that the 2:1 ratio
        // gives.
        assertEquals(listOf(100, 50, 100, 50), listOf(container.layoutParams.width, container.layoutParams.height, image.layoutParams.width, image.layoutParams.height))
        assertTrue(image.drawable is GifDrawable)
    }
}
