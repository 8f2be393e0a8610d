/*
 * Checks the camera settings rows built on ThingMqttCameraDeviceManager. Each Func row is
 * supported only when the camera's schema and dp values allow it. A row shows a switch or a
 * clickable item built from the current dp, and when operated it either publishes a dp or posts a
 * message. Results come back as messages on the main-looper handler, which records each message's
 * what and obj, so the looper is drained before checking. The sample cloud is reloaded before
 * every test, since the writes change its dps.
 */
package com.calverex.smart.ipc.panelmore.func

import android.os.Handler
import android.os.Looper
import com.alibaba.fastjson.JSONObject
import com.calverex.smart.camera.base.func.ICameraFunc.OPERATE_TYPE
import com.calverex.smart.camera.devicecontrol.ThingMqttCameraDeviceManager
import com.calverex.smart.camera.uiview.adapter.item.CheckClickItem
import com.calverex.smart.camera.uiview.adapter.item.SpaceItem
import com.calverex.smart.camera.uiview.adapter.item.SwitchItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.cloud.Cloud

@RunWith(RobolectricTestRunner::class)
class CameraFuncTest {
    private val context = RuntimeEnvironment.getApplication()
    private val got = ArrayList<Pair<Int, Any?>>()
    /**
     * Returning true marks each message as handled once it is recorded.
     */
    private val handler = Handler(Looper.getMainLooper()) { got += it.what to it.obj; true }
    private val cam = ThingMqttCameraDeviceManager("ipc1")
    /**
     * Reads the dp values that the sample cloud now holds for ipc1, including any publish.
     */
    private fun dps() = Cloud.device("ipc1")!!.getJSONObject("dps")

    @Before
    fun reset() = Cloud.load("stubs/cloud.json")

    @Test
    fun rowsShowCameraValuesSwitchesWriteDpsClicksSendMessage() {
        val vehicle = FuncVehicleDetection(1, 2, cam)
        val record = FuncSDCardRecordSwitch(cam)
        assertTrue(vehicle.isSupport && record.isSupport && FuncOutOffBounds(cam).isSupport && FuncOutOffBoundsSet(cam).isSupport)
        // The vehicle row is a single switch whose state follows dp 102, off at first.
        val item = vehicle.getDisplayableItemClassType(context).single() as SwitchItem
        assertEquals("Vehicle detection" to false, item.title to item.on)

        vehicle.onOperate(vehicle.id, OPERATE_TYPE.SWITCH, true, handler)
        record.onOperate(record.id, OPERATE_TYPE.SWITCH, false, handler)
        shadowOf(Looper.getMainLooper()).idle()
        // Each publish reports MSG_PUBLISH_SUCCESS with the row's class name as the object, in the
        // order the rows were operated.
        assertEquals(listOf(DpFunc.MSG_PUBLISH_SUCCESS to "FuncVehicleDetection", DpFunc.MSG_PUBLISH_SUCCESS to "FuncSDCardRecordSwitch"), got)
        assertEquals(true to false, dps()["102"] to dps()["103"])
        // Rows read the manager again when they are built, so the switch now shows on.
        assertTrue((vehicle.getDisplayableItemClassType(context).single() as SwitchItem).on)
        val recordItems = record.getDisplayableItemClassType(context)
        // The recording row puts a SpaceItem before its switch.
        assertTrue(recordItems[0] is SpaceItem && !(recordItems[1] as SwitchItem).on)

        val area = FuncOutOffBoundsSet(cam)
        assertEquals("Modify", (area.getDisplayableItemClassType(context).single() as CheckClickItem).subTitle)
        got.clear()
        // Between them, this click and the switch below post a single message: what 1689, with no
        // object.
        area.onOperate(area.id, OPERATE_TYPE.CLICK, false, handler)
        FuncOutOffBounds(cam).onOperate("FuncOutOffBounds", OPERATE_TYPE.SWITCH, true, handler)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(1689 to null), got)
    }

    @Test
    fun unsupportedCameraNullManagerAndNonBooleanValuesHideRows() {
        // cam1 lacks the schema these rows check, so every row reports unsupported.
        val plain = ThingMqttCameraDeviceManager("cam1")
        assertFalse(FuncVehicleDetection(1, 2, plain).isSupport || FuncSDCardRecordSwitch(plain).isSupport ||
            FuncOutOffBounds(plain).isSupport || FuncOutOffBoundsSet(plain).isSupport)
        // A null manager makes the row unsupported rather than failing.
        assertFalse(FuncSDCardRecordSwitch(null).isSupport)
        // motion detection reads "on", not a boolean: counted as off, so the rows that need it hide
        dps()["101"] = "on"
        assertFalse(FuncVehicleDetection(1, 2, cam).isSupport || FuncOutOffBounds(cam).isSupport)
        // The area row does not depend on motion detection.
        assertTrue(FuncOutOffBoundsSet(cam).isSupport)
        // with an alarm indicator the cross-line row no longer waits for motion detection
        Cloud.list(Cloud.device("ipc1")!!, "schema").add(JSONObject(mapOf("id" to "106", "code" to "ipc_alarm_ind", "property" to mapOf("type" to "bool"))))
        assertTrue(FuncOutOffBounds(cam).isSupport)
    }

    @Test
    fun failedWriteReportsFailureAndKeepsValue() {
        // With the device offline, the publish fails.
        Cloud.device("ipc1")!!["online"] = false
        val record = FuncSDCardRecordSwitch(cam)
        record.onOperate(record.id, OPERATE_TYPE.SWITCH, false, handler)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(DpFunc.MSG_PUBLISH_FAIL to "FuncSDCardRecordSwitch"), got)
        // A failed write leaves the manager's recording value on, as it was before the write.
        assertTrue(cam.isSDCardRecordSwitch)
    }
}
