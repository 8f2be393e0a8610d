/*
 * Opens the device-control screens against a stub cloud after logging in to home 1001. The screens
 * covered are linked devices and their chooser, the multi-control picker with its switch screen,
 * and the sync-control editor. Screens get string extras through open. Tests check both what is
 * shown and what each action writes back into the stub's JSON lists, such as a device's links or a
 * group's devIds.
 */
package com.calverex.smart.control

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.alibaba.fastjson.JSON
import com.calverex.smart.android.user.api.ILoginCallback
import com.calverex.smart.android.user.bean.User
import com.calverex.smart.api.MicroContext
import com.calverex.smart.commonbiz.bizbundle.family.api.AbsBizBundleFamilyService
import com.calverex.smart.control.activity.*
import com.calverex.smart.home.sdk.ThingHomeSdk
import com.valnolio.smart.DpinApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import standin.cloud.Cloud

@RunWith(RobolectricTestRunner::class)
class ControlScreensTest {
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun login() {
        // The stub file can be swapped with the cloud.data system property.
        Cloud.load(System.getProperty("cloud.data", "stubs/cloud.json"))
        DpinApplication.instance!!.initAfterAgreement()
        ThingHomeSdk.getUserInstance().loginWithPhonePassword("86", "13800000000", "secret1", object : ILoginCallback {
            override fun onSuccess(user: User) {}
            // A failed login ends the test at once.
            override fun onError(code: String, error: String) = throw AssertionError(error)
        })
        // Lets the login finish before the family switch uses its session.
        idle()
        MicroContext.findServiceByInterface<AbsBizBundleFamilyService>(AbsBizBundleFamilyService::class.java.name).shiftCurrentFamily(1001, "Home")
    }

    private inline fun <reified A : Activity> open(vararg extras: Pair<String, Any>): A {
        val intent = Intent(DpinApplication.instance, A::class.java)
        // ArrayList values go in as string lists and everything else as its toString, for example
        // "dpId" to "1", so every extra arrives as a string or a string list.
        extras.forEach { (k, v) -> if (v is ArrayList<*>) intent.putStringArrayListExtra(k, ArrayList(v.map { it.toString() })) else intent.putExtra(k, v.toString()) }
        // setup runs the activity to resumed, and idling then lets its first load land.
        return Robolectric.buildActivity(A::class.java, intent).setup().get().also { idle() }
    }

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun Activity.click(id: Int) { findViewById<View>(id).performClick(); idle() }

    /**
     * The devIds in the stub device's links list, in stored order.
     */
    private fun links(devId: String) = Cloud.list(Cloud.device(devId)!!, "links").map { (it as Map<*, *>)["devId"] }

    @Test
    fun linkedDevicesShowDeleteOpenAndReloadAfterTheChooser() {
        login()
        val a = open<DevLinkActivity>("devId" to "lamp1")
        assertEquals("Ceiling lamp Living room", a.text(R.id.tv_dev_name) + " " + a.text(R.id.tv_dev_room))
        val rows = a.findViewById<View>(R.id.rv_link_list) as androidx.recyclerview.widget.RecyclerView
        assertEquals("Desk plug", (rows.getChildAt(1).findViewById<TextView>(R.id.tv_dev_name)).text)
        // Tapping a linked row opens it with the main device, its own id and its name.
        rows.getChildAt(1).findViewById<View>(R.id.ll_dev_item).performClick()
        assertEquals("lamp1 plug1 Desk plug", shadowOf(a).nextStartedActivity.run { "${getStringExtra("mainDevId")} ${getStringExtra("devId")} ${getStringExtra("name")}" })
        // The swipe-menu delete removes the link from the stub, and the empty block shows.
        a.click(R.id.swipe_menu_item)
        assertEquals(emptyList<Any>(), links("lamp1"))
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.rl_link_empty).visibility)
        // Adding opens the chooser for a result with request code 1001.
        a.click(R.id.tv_btn_add_link)
        val chooser = shadowOf(a).nextStartedActivityForResult
        assertEquals("lamp1 1001", "${chooser.intent.getStringExtra("main_dev_id")} ${chooser.requestCode}")
        // The stub gains a link before the result comes back, so the reload has something to show.
        Cloud.list(Cloud.device("lamp1")!!, "links").add(JSON.parseObject("""{"devId":"cam1"}"""))
        // An OK result with isUpdate true makes the screen reload its list.
        shadowOf(a).receiveResult(chooser.intent, Activity.RESULT_OK, Intent().putExtra("isUpdate", true))
        idle()
        assertEquals(View.VISIBLE, rows.visibility)
    }

    @Test
    fun theFourthLinkIsRefusedAndAMissingDeviceShowsNoRows() {
        login()
        // With the stub's link plus these two, lamp1 has three, so adding another is refused with
        // a toast.
        Cloud.list(Cloud.device("lamp1")!!, "links").addAll(listOf("cam1", "ipc1").map { JSON.parseObject("""{"devId":"$it"}""") })
        val a = open<DevLinkActivity>("devId" to "lamp1")
        a.click(R.id.tv_btn_add_link)
        assertEquals("At most 3 devices can be linked", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(a).nextStartedActivity)
        // An unknown device toasts the cloud's error and shows the empty block.
        val missing = open<DevLinkActivity>("devId" to "nope")
        assertEquals("no such device: nope", ShadowToast.getTextOfLatestToast())
        assertEquals(View.VISIBLE, missing.findViewById<View>(R.id.rl_link_empty).visibility)
    }

    @Test
    fun chooserLinksTheCheckedDevicesAndAnEmptyListOffersNoSave() {
        login()
        val a = open<ChooseLinkActivity>("main_dev_id" to "lamp1")
        // Checks the first listed device; done then saves it beside the existing link.
        a.click(R.id.ll_dev_item)
        val toolbar = a.findViewById<Toolbar>(com.valnolio.smart.R.id.toolbar_top_view)
        toolbar.menu.performIdentifierAction(R.id.action_done, 0)
        idle()
        assertEquals(listOf("plug1", "cam1"), links("lamp1"))
        assertTrue(a.isFinishing)
        // The chooser finishes with isUpdate true, the flag the link screen's result handling
        // reads.
        assertEquals(true, shadowOf(a).resultIntent.getBooleanExtra("isUpdate", false))
        // With no candidates the empty tip shows and the toolbar offers no done action.
        val empty = open<ChooseLinkActivity>("main_dev_id" to "nope")
        assertEquals(View.VISIBLE, empty.findViewById<View>(R.id.list_background_tip).visibility)
        assertEquals(0, empty.findViewById<Toolbar>(com.valnolio.smart.R.id.toolbar_top_view).menu.size())
    }

    @Test
    fun multiControlPickerShowsRoomsOpensTheSwitchAndPassesItsResultBack() {
        login()
        // hall is the live devIds list of the first group, with plug1 taken out first so that
        // saving can be seen to add it.
        val hall = Cloud.list(Cloud.list(Cloud.home(1001)!!, "mcGroups").getJSONObject(0), "devIds").apply { remove("plug1") }
        val a = open<DevMultiSmartDevicesActivity>("devId" to "plug1", "seletedDevIds" to arrayListOf("cam1"), "schemaType" to "bool", "dpId" to "1")
        assertEquals("Ceiling lamp", a.text(R.id.tv_dev_name))
        a.click(R.id.ll_dev_item)
        val detail = shadowOf(a).nextStartedActivityForResult
        // The picked device, the source device and the dp id travel to the switch screen.
        assertEquals("lamp1 plug1 1", detail.intent.run { "${getStringExtra("devId")} ${getStringExtra("sourceDevId")} ${getStringExtra("dpId")}" })
        // Robolectric records the start but does not launch it, so the switch screen is built from
        // the recorded intent.
        val switch = Robolectric.buildActivity(PanelSmartDeviceSwitchActivity2::class.java, detail.intent).setup().get().also { idle() }
        assertEquals("Hall switches", switch.text(R.id.tv_group_name))
        // Confirming adds the source device to the group and returns the group id, 61 here.
        switch.click(R.id.tv_confirm)
        assertEquals(listOf("lamp1", "plug1"), hall)
        val data = shadowOf(switch).resultIntent
        assertEquals(61L, data.getLongExtra("groupId", 0))
        // Feeding that result to the picker finishes it with the very same intent.
        shadowOf(a).receiveResult(detail.intent, Activity.RESULT_OK, data)
        assertTrue(a.isFinishing)
        assertEquals(data, shadowOf(a).resultIntent)
    }

    @Test
    fun multiControlPickerToastsALoadFailure() {
        login()
        // Without a session the load fails and the cloud's message is toasted.
        Cloud.sessionUid = null
        open<DevMultiSmartDevicesActivity>("devId" to "plug1")
        assertEquals("session is invalid, please log in", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun syncControlEditorSavesTheCheckedMembersOutOfTheGroup() {
        login()
        val a = open<DevSyncControlActivity>("devId" to "lamp1")
        val save = a.findViewById<View>(R.id.tv_menu_title)
        val rows = a.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_ry_devices)
        assertEquals("Hall switches", rows.getChildAt(0).findViewById<TextView>(R.id.tv_dev_name).text)
        // Checking a member lights the save button fully; clearing drops it to 0.2.
        rows.getChildAt(1).performClick()
        assertEquals(1f, save.alpha)
        a.click(R.id.tv_clear_choose)
        assertEquals(0.2f, save.alpha)
        rows.getChildAt(1).performClick()
        // Saving removes the checked member from the group, leaving lamp1, and finishes.
        save.performClick()
        idle()
        assertEquals(listOf("lamp1"), Cloud.list(Cloud.list(Cloud.home(1001)!!, "mcGroups").getJSONObject(0), "devIds"))
        assertTrue(a.isFinishing)
    }

    @Test
    fun syncControlEditorEmptyAndWithoutDevId() {
        login()
        // cam1 has no sync group, so the empty block shows and cancel closes the screen.
        val empty = open<DevSyncControlActivity>("devId" to "cam1")
        assertEquals(View.VISIBLE, empty.findViewById<View>(R.id.ll_empty_list).visibility)
        empty.click(R.id.tv_cancel)
        assertTrue(empty.isFinishing)
        // Without a devId extra the screen still opens, and back finishes it.
        val none = open<DevSyncControlActivity>("other" to "x")
        none.onBackPressed()
        assertTrue(none.isFinishing)
    }
}
