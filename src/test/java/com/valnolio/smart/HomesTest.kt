/*
 * Drives homes, devices and groups through AppHarness. Global-channel calls return JSON strings
 * that json parses, while per-device and per-group channels are opened with startListen and
 * startListenGroup and addressed by their returned names. Cloud changes made after login are
 * checked to reach Global's subjects and Dart. A closed channel has no handler, which shows as "no
 * reply".
 */
package com.valnolio.smart

import com.alibaba.fastjson.JSON
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.cloud.Cloud

@RunWith(RobolectricTestRunner::class)
class HomesTest {
    /**
     * Channel name for lamp1 as returned by startListen.
     */
    private val lamp = "com.valnolio.launcher/tuya_device_lamp1"

    private fun json(reply: Any?) = JSON.parse(reply as String)

    /**
     * A harness already logged in, with the login's Dart calls drained.
     */
    private fun loggedIn() = AppHarness().apply { login(); sent() }

    @Test
    fun homesLoadSelectAndReportTheCurrentOne() {
        val app = AppHarness()
        // Selecting a home before login fails with an empty code.
        assertEquals("error  未知错误", app.dart("setCurHomeAndRefreshByIndex", 1))
        app.login()
        // the home Dart is given knows the home's groups: lamp1 is in group 5001
        val changed = json(app.toDart.last { it.first == "tuya_global onCurHomeChange" }.second) as Map<*, *>
        assertEquals(true, (changed["allDevices"] as List<*>).map { it as Map<*, *> }.single { it["deviceId"] == "lamp1" }["inGroup"])
        assertTrue(app.sent().contains("tuya_global onCurHomeChange"))
        // After login, getIsFirstLoadHome reports true.
        assertEquals(true, app.dart("getIsFirstLoadHome"))
        val homes = json(app.dart("refreshHome")) as List<*>
        assertEquals(listOf("Home", "Cottage"), homes.map { (it as Map<*, *>)["name"] })
        val home = homes[0] as Map<*, *>
        assertEquals(listOf("Living room", "Bedroom"), (home["rooms"] as List<*>).map { (it as Map<*, *>)["name"] })
        // The first home holds four devices in total.
        assertEquals(4, (home["allDevices"] as List<*>).size)
        // Index 1 selects the second home, Cottage, which getCurHome and refreshCurHomeDetails
        // then report too.
        assertEquals("Cottage", (json(app.dart("setCurHomeAndRefreshByIndex", 1)) as Map<*, *>)["name"])
        assertEquals("Cottage", (json(app.dart("getCurHome")) as Map<*, *>)["name"])
        assertEquals("Cottage", (json(app.dart("refreshCurHomeDetails")) as Map<*, *>)["name"])
    }

    @Test
    fun cloudHomeChangesReachTheApp() {
        val app = loggedIn()
        // Renaming the current home updates the details subject and notifies Dart.
        Cloud.renameHome(1001, "Flat")
        assertEquals("Flat", Global.curHomeDetailsObservable.value!!.name)
        assertTrue(app.sent().contains("tuya_global onCurHomeChange"))
        // Removing the current home moves to the remaining one, removing the last leaves none, and
        // a new home becomes current.
        Cloud.removeHome(1001)
        assertEquals(1002L, Global.curHome!!.homeBean.homeId)
        Cloud.removeHome(1002)
        assertEquals(null, Global.curHome)
        val homeId = Cloud.addHome("New flat")
        assertEquals(homeId, Global.curHome!!.homeBean.homeId)
    }

    @Test
    fun devicesAndGroupsOfTheHomeOrARoom() {
        val app = loggedIn()
        // With no argument, all devices of the current home are returned in order.
        val devices = json(app.dart("getDevices")) as List<*>
        assertEquals(listOf("lamp1", "plug1", "cam1", "ipc1"), devices.map { (it as Map<*, *>)["deviceId"] })
        val lamp = devices[0] as Map<*, *>
        assertEquals("Living room", lamp["roomName"])
        assertEquals(true, lamp["inGroup"])
        assertEquals("switch_led", ((lamp["schemaMap"] as Map<*, *>)["1"] as Map<*, *>)["code"])
        // A room id argument narrows the list to that room's devices.
        assertEquals(listOf("lamp1", "cam1"), (json(app.dart("getDevices", 11)) as List<*>).map { (it as Map<*, *>)["deviceId"] })
        val group = (json(app.dart("getGroups")) as List<*>).single() as Map<*, *>
        assertEquals("Living room", (group["room"] as Map<*, *>)["name"])
        // Room 12 has no groups.
        assertEquals(0, (json(app.dart("getGroups", 12)) as List<*>).size)
    }

    @Test
    fun aLiveDeviceChannel() {
        val app = loggedIn()
        // startListen replies with the channel name for the device.
        assertEquals(lamp, app.dart("startListen", mapOf("deviceId" to "lamp1")))
        assertEquals(true, app.dart("isSwitch", channel = lamp))
        assertEquals(false, app.dart("isAnySwitchOn", channel = lamp))
        // publicDp writes the values to the device in the Cloud and makes the app send
        // onDeviceDpsUpdate.
        assertEquals(null, app.dart("publicDp", mapOf("1" to true, "2" to 900), channel = lamp))
        assertEquals(900, Cloud.device("lamp1")!!.getJSONObject("dps")["2"])
        assertTrue(app.sent().contains("tuya_device_lamp1 onDeviceDpsUpdate"))
        assertEquals(true, app.dart("isAnySwitchOn", channel = lamp))
        // switch sets the data point named by switchDp to isOn.
        assertEquals(null, app.dart("switch", mapOf("isOn" to false, "switchDp" to 1), channel = lamp))
        assertEquals(false, app.dart("isAnySwitchOn", channel = lamp))
        app.sent()
        // Going offline sends exactly one call, carrying false.
        Cloud.setDeviceOnline("lamp1", false)
        assertEquals(listOf<Any?>("tuya_device_lamp1 onDeviceOnlineStatusChanged" to false), app.toDart.toList())
        Cloud.removeDevice("lamp1")
        // Removing lamp1 leaves three devices in the current home.
        assertEquals(3, Global.curHomeDetailsObservable.value!!.deviceList.size)
        assertEquals("not implemented", app.dart("noSuchMethod", channel = lamp))
        // stopListen on the global channel closes lamp1's channel, so it no longer answers.
        assertEquals(null, app.dart("stopListen", mapOf("deviceInfo" to mapOf("deviceId" to "lamp1"))))
        assertEquals("no reply", app.dart("isSwitch", channel = lamp))
        app.dart("startListen", mapOf("deviceId" to "plug1"))
        // stopListenDevice is sent on the device's own channel.
        assertEquals(null, app.dart("stopListenDevice", channel = lamp.replace("lamp1", "plug1")))
    }

    @Test
    fun badDeviceCallsAnswerErrorParams() {
        val app = loggedIn()
        val params = "error  Invalid parameters"
        app.dart("startListen", mapOf("deviceId" to "lamp1"))
        // isOn must be a boolean.
        assertEquals(params, app.dart("switch", mapOf("isOn" to "yes", "switchDp" to 1), channel = lamp))
        // switchDp is required.
        assertEquals(params, app.dart("switch", mapOf("isOn" to true), channel = lamp))
        assertEquals(params, app.dart("publicDp", mapOf("2" to 5), channel = lamp))
        // An unknown device still gets a channel, but publicDp is refused and isSwitch is false.
        val ghost = app.dart("startListen", mapOf("deviceId" to "ghost")) as String
        assertEquals(params, app.dart("publicDp", mapOf("1" to true), channel = ghost))
        assertEquals(false, app.dart("isSwitch", channel = ghost))
    }

    @Test
    fun aLiveGroupChannelDrivesItsMembers() {
        val app = loggedIn()
        // The group channel name follows the same pattern with the group id.
        val channel = app.dart("startListenGroup", mapOf("groupId" to "5001")) as String
        assertEquals("com.valnolio.launcher/tuya_group_5001", channel)
        // Switching the group sets the member lamp1's data point 1 and sends onGroupDpsUpdate.
        assertEquals(null, app.dart("switch", mapOf("isOn" to true, "switchDp" to 1), channel = channel))
        assertEquals(true, Cloud.device("lamp1")!!.getJSONObject("dps")["1"])
        assertTrue(app.sent().contains("tuya_group_5001 onGroupDpsUpdate"))
        assertEquals("not implemented", app.dart("noSuchMethod", channel = channel))
        // The group channel can be stopped on itself or through stopListenGroup on the global
        // channel.
        assertEquals(null, app.dart("stopListen", channel = channel))
        assertEquals(null, app.dart("stopListenGroup", mapOf("groupInfo" to mapOf("groupId" to "5001"))))
        // Once closed, the group channel has no handler left.
        assertEquals("no reply", app.dart("publicDp", mapOf("1" to false), channel = channel))
    }
}
