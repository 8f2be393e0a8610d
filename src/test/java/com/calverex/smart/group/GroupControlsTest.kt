/*
 * Tests the group screens' device lists and room popup. Rows come from AddedDeviceAdapter and
 * NotAddedDeviceAdapter, hosted in a RecyclerView measured and laid out by hand at 1080 by 1920,
 * so that its child holders exist and can be inspected. Both adapters are checked with the same
 * data, since they share the row holder and differ in the icon background colour. The popup tests
 * open SkuPopWindow, lay out its nested level and room lists and click room chips. They then check
 * the confirm label, the chip colours and the set handed to the listener. Closing is checked after
 * advancing the looper past the hide animation.
 */
package com.calverex.smart.group

import android.app.Activity
import android.graphics.drawable.GradientDrawable
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calverex.group_usecase_api.bean.GroupDeviceDetailBean
import com.calverex.smart.group.adapter.AddedDeviceAdapter
import com.calverex.smart.group.adapter.DeviceHolder
import com.calverex.smart.group.adapter.NotAddedDeviceAdapter
import com.calverex.smart.group.bean.LevelOrRoomBean
import com.calverex.smart.group.bean.RoomEntry
import com.calverex.smart.group.view.IRoomSelectedListener
import com.calverex.smart.group.view.SkuPopWindow
import com.calverex.smart.sdk.bean.DeviceBean
import com.valnolio.smart.DpinApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GroupControlsTest {
    /**
     * Recreated before each test, so every adapter and popup gets a fresh resumed activity.
     */
    private lateinit var activity: Activity

    @Before
    fun start() {
        DpinApplication.instance!!.initAfterAgreement() // starts Fresco, as the app does
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    /**
     * A null id leaves the device bean unset, the case where a row must show without device data.
     */
    private fun bean(id: String?, name: String? = null, icon: String? = null, online: Boolean = true, cloud: Boolean = false,
                     room: String? = null, home: String? = null) = GroupDeviceDetailBean().apply {
        if (id != null) deviceBean = DeviceBean().apply { devId = id; this.name = name; iconUrl = icon }
        this.online = online; connectCloud = cloud; belongRoomName = room; belongHomeName = home
    }

    private fun layout(v: View) {
        // Exact specs force a full measure pass, so the RecyclerView binds every row that fits in
        // the area.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        v.layout(0, 0, 1080, 1920)
    }

    private fun host(adapter: RecyclerView.Adapter<*>) = RecyclerView(activity).apply {
        layoutManager = LinearLayoutManager(activity)
        this.adapter = adapter
        // Setting the list as the content view attaches it to a window, so layout and clicks
        // behave as they do on screen.
        activity.setContentView(this)
        layout(this)
    }

    /**
     * Laying out again first applies any adapter change made since the last pass.
     */
    private fun rows(rv: RecyclerView): List<DeviceHolder> { layout(rv); return (0 until rv.childCount).map { rv.getChildViewHolder(rv.getChildAt(it)) as DeviceHolder } }
    /**
     * Icon backgrounds are GradientDrawables, so their fill colour is compared as a single ARGB
     * int.
     */
    private fun color(d: android.graphics.drawable.Drawable?) = (d as GradientDrawable).color!!.defaultColor
    private fun res(id: Int) = activity.getColor(id)

    @Test
    fun deviceListsShowDevicesAndReportRowClicks() {
        val url = "https://img.example.com/lamp.png"
        val clicked = ArrayList<GroupDeviceDetailBean>()
        // One online, cloud-connected device with room and home names, the case where every label
        // shows.
        val list = arrayListOf(bean("d1", "Lamp", url, cloud = true, room = "Bedroom", home = "My Home"))
        // Each adapter gets its own copy of the list, and both adapters report clicks to the same
        // recorder.
        for (adapter in listOf(AddedDeviceAdapter(activity, ArrayList(list)).apply { setOnItemClickListener { clicked += it } },
                NotAddedDeviceAdapter(activity, ArrayList(list)).apply { setOnItemClickListener { clicked += it } })) {
            val row = rows(host(adapter)).single()
            assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, row.itemView.layoutParams.width) // the row layout's own width
            assertEquals("Lamp", row.tvDeviceName.text.toString())
            assertEquals(listOf("Bedroom", "My Home"), listOf(row.tvRoomName, row.tvHomeName).map { assertEquals(View.VISIBLE, it.visibility); it.text.toString() })
            // An online row hides the offline label.
            assertEquals(View.GONE, row.tvOnLine.visibility)
            assertEquals(View.VISIBLE, row.tvConnectCloud.visibility)
            assertTrue(row.imgDevice.controller.toString().contains(url)) // Fresco loads the icon URL
            row.itemView.performClick()
        }
        // Each adapter reported the row's own bean once.
        assertEquals(listOf(list[0], list[0]), clicked)
    }

    @Test
    fun offlineRowsAndMissingDataFallBack() {
        // The rows are an online device, an offline one with an empty icon and room and no home,
        // and an offline entry with no device but with a room.
        val list = arrayListOf(bean("d1", "Lamp"), bean("d2", null, "", online = false, room = "", home = null), bean(null, online = false, room = "Hall"))
        // Each case pairs an adapter with its online icon colour resource and its offline colour,
        // given as an ARGB literal.
        for ((adapter, on, off) in listOf(Triple(AddedDeviceAdapter(activity, ArrayList(list)), R.color.group_delete, 0xFFF2B8B4.toInt()),
                Triple(NotAddedDeviceAdapter(activity, ArrayList(list)), R.color.group_add, 0xFFB4DEC3.toInt()))) {
            val (online, offline, noDevice) = rows(host(adapter))
            assertEquals(res(on), color(online.imgIcon.background))
            assertEquals(off, color(offline.imgIcon.background))
            // The offline label shows for both offline rows, including the one without a device.
            assertEquals(listOf(View.GONE, View.VISIBLE, View.VISIBLE), listOf(online, offline, noDevice).map { it.tvOnLine.visibility })
            // A missing name and a missing device both show the New Device text.
            assertEquals(listOf("New Device", "New Device"), listOf(offline, noDevice).map { it.tvDeviceName.text.toString() })
            // Empty or null room and home texts hide their labels, and a row not connected to the
            // cloud hides the cloud label.
            assertEquals(listOf(View.GONE, View.GONE, View.GONE), listOf(offline.tvRoomName, offline.tvHomeName, offline.tvConnectCloud).map { it.visibility })
            // The row without a device still shows its room.
            assertEquals("Hall", noDevice.tvRoomName.text.toString())
            for (row in listOf(offline, noDevice)) { // the default icon, no image request
                assertNull(row.imgDevice.controller)
                assertEquals(res(R.color.group_offline), color(row.imgDevice.drawable))
            }
        }
    }

    @Test
    fun addDataIgnoresTheSameDeviceAndRemoveDataRemovesIt() {
        val adapter = AddedDeviceAdapter(activity, arrayListOf(bean("d1", "Lamp")))
        val rv = host(adapter)
        // d1 is already listed, so this add is ignored and the row keeps the name Lamp; d2 is
        // appended after it.
        adapter.addData(bean("d1", "Lamp again"))
        adapter.addData(bean("d2", "Plug"))
        assertEquals(listOf("Lamp", "Plug"), rows(rv).map { it.tvDeviceName.text.toString() })
        // Removal matches on the device id, so a bean carrying only d1 removes the Lamp row.
        adapter.removeData(bean("d1"))
        assertEquals(listOf("Plug"), rows(rv).map { it.tvDeviceName.text.toString() })
    }

    /**
     * Two floors: 1F with rooms 1 and 2, and 2F with room 3; room ids passed as checked start
     * selected.
     */
    private fun levels(vararg checked: Long) = arrayListOf(
        LevelOrRoomBean().apply { name = "1F"; roomBeans = arrayListOf(room(1, "Hall", checked), room(2, "Kitchen", checked)) },
        LevelOrRoomBean().apply { name = "2F"; roomBeans = arrayListOf(room(3, "Bedroom", checked)) })

    private fun room(id: Long, n: String, checked: LongArray) = RoomEntry().apply { roomId = id; name = n; check = id in checked }

    /** The room chips of the shown popup, by level. */
    private fun chips(pop: SkuPopWindow): List<List<TextView>> {
        // The popup content is laid out by hand, so the level list and each room list create their
        // children.
        layout(pop.contentView)
        val levels = pop.contentView.findViewById<RecyclerView>(R.id.rlSKU)
        return (0 until levels.childCount).map { i ->
            val rooms = levels.getChildAt(i).findViewById<RecyclerView>(R.id.rvRoom)
            (0 until rooms.childCount).map { rooms.getChildAt(it) as TextView }
        }
    }

    private fun click(pop: SkuPopWindow, id: Int) = pop.contentView.findViewById<View>(id).performClick()
    private fun label(pop: SkuPopWindow) = pop.contentView.findViewById<TextView>(R.id.tvSKUConfirm).text.toString()
    /**
     * 300 ms of looper time covers the popup's hide animation before isShowing is read.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300))

    @Test
    fun roomPopupSelectsRoomsAndConfirmsThem() {
        var picked: Set<Long>? = null
        val pop = SkuPopWindow(activity, levels(), object : IRoomSelectedListener {
            // The set is copied, so the recorded value is exactly what the popup passed at confirm
            // time.
            override fun selectedRooms(rooms: HashSet<Long>) { picked = HashSet(rooms) }
        })
        pop.show()
        assertTrue(pop.isShowing)
        val chips = chips(pop)
        assertEquals(listOf(listOf("Hall", "Kitchen"), listOf("Bedroom")), chips.map { l -> l.map { it.text.toString() } })
        // Kitchen on, Bedroom on and Kitchen off leaves one room selected, so the label reads Done
        // (1).
        chips[0][1].performClick(); chips[1][0].performClick(); chips[0][1].performClick()
        assertEquals("Done (1)", label(pop))
        // Selected chips use the m1 theme colour and unselected chips use b5_n3.
        assertEquals(res(R.color.thing_theme_color_m1), chips[1][0].currentTextColor)
        assertEquals(res(R.color.thing_theme_color_b5_n3), chips[0][1].currentTextColor)
        click(pop, R.id.tvSKUConfirm)
        // Confirm passes only room 3, Bedroom.
        assertEquals(setOf(3L), picked)
        idle()
        assertFalse(pop.isShowing) // closed after the hide animation
    }

    @Test
    fun popupCountsGivenSelectionResetClearsItAndOutsideTapCloses() {
        var picked: Set<Long>? = null
        val pop = SkuPopWindow(activity, levels(), object : IRoomSelectedListener {
            override fun selectedRooms(rooms: HashSet<Long>) { picked = HashSet(rooms) }
        })
        // Showing levels with rooms 1 and 3 checked takes that selection, so the count starts at
        // 2.
        pop.show(levels(1, 3))
        assertEquals("Done (2)", label(pop))
        assertEquals(res(R.color.thing_theme_color_m1), chips(pop)[1][0].currentTextColor)
        // Reset unchecks every room, and the label drops to Done (0).
        click(pop, R.id.tvSKUResume)
        assertEquals("Done (0)", label(pop))
        assertEquals(setOf(res(R.color.thing_theme_color_b5_n3)), chips(pop).flatten().map { it.currentTextColor }.toSet())
        click(pop, R.id.tvSKUConfirm)
        // Confirming after reset hands over an empty set, not null.
        assertEquals(emptySet<Long>(), picked)
        idle()
        // Reopened without a list, the popup still counts no selection.
        pop.show()
        assertEquals("Done (0)", label(pop))
        // A tap on the root closes the popup after the same animation.
        click(pop, R.id.root)
        idle()
        assertFalse(pop.isShowing)
    }
}
