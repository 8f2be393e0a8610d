/*
 * Tests the group operations of DeviceGroupManager: allocating mesh local ids, listing candidates
 * for a standard group and creating it, and binding devices to a remote. candidates passes its own
 * callback object and flattens each candidate into "name:checked:online". Calls that change data
 * are also checked against the stub cloud's group or device record, so changes in membership and
 * binding can be seen directly.
 */
package com.calverex.smart.device

import com.calverex.smart.device.group.DeviceGroupManager
import com.calverex.smart.device.group.IDeviceGroupManager.Companion.ACTION_ADD
import com.calverex.smart.device.group.IDeviceGroupManager.Companion.ACTION_DELETE
import com.calverex.smart.device.group.IDeviceGroupManager.Companion.TYPE_ZIGBEE
import com.calverex.smart.home.sdk.callback.IThingResultCallback
import com.calverex.smart.interior.device.bean.GroupRespBean
import com.calverex.smart.sdk.bean.GroupDeviceBean
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.cloud.Cloud

@RunWith(RobolectricTestRunner::class)
class DeviceGroupManagerTest {
    private val m = DeviceGroupManager()

    /** The candidates as "name:checked:online", or the error code. */
    private fun candidates(gid: Long, productId: String, groupId: Long): String {
        // "none" remains when neither callback has run by the time idle returns.
        var out = "none"
        m.queryStandardGroupDeviceList(gid, productId, groupId, "gw1", object : IThingResultCallback<List<GroupDeviceBean>> {
            override fun onSuccess(result: List<GroupDeviceBean>) { out = result.joinToString { "${it.deviceBean.name}:${it.isChecked}:${it.isOnline}" } }
            override fun onError(errorCode: String?, errorMessage: String?) { out = "$errorCode" }
        })
        // The answer arrives asynchronously, so the looper is idled before out is read.
        idle()
        return out
    }

    @Test
    fun meshGroupLocalIds() {
        startSdk()
        // Each allocation returns the next id for the mesh: 8001, then 8002.
        assertEquals("8001", got { m.getMeshGroupLocalId("gw1", "group", it) }.result)
        assertEquals("""thing.m.device.ble.mesh.local.id.alloc@2.0 S - {"meshId":"gw1","type":"group"}""", sent())
        assertEquals("8002", got { m.getMeshGroupLocalId("gw1", "group", it) }.result)
    }

    @Test
    fun standardGroupCandidatesAndCreation() {
        startSdk()
        // The group id -1 stands for no group yet, so no candidate is checked; the online flags
        // come from the devices.
        assertEquals("Kitchen bulb:false:true, Pantry bulb:false:false", candidates(1002, "p-bulb", -1))
        assertEquals("""thing.m.device.group.standard.dev.list@1.1 S 1002 {"productId":"p-bulb","meshId":"gw1"}""", sent())
        val group = got<GroupRespBean> { m.createZigbeeStandardGroup(1002, "Kitchen bulbs", "p-bulb", "gw1", listOf("bulb1", "bulb2"), it) }.result as GroupRespBean
        assertEquals("""thing.m.device.group.standard.add@1.2 S 1002 {"productId":"p-bulb","devIds":["bulb1","bulb2"],"name":"Kitchen bulbs","meshId":"gw1"}""", sent())
        // devIds is stored as a JSON array in the order it was passed.
        assertEquals("Kitchen bulbs [\"bulb1\",\"bulb2\"]", Cloud.group(group.id)!!.let { "${it["name"]} ${it["devIds"]}" })
        // an empty productId and no group are left out of the request
        assertEquals("Kitchen bulb:true:true, Pantry bulb:true:false, Kitchen remote:false:true", candidates(1002, "", group.id))
        assertEquals("""thing.m.device.group.standard.dev.list@1.1 S 1002 {"groupId":${group.id},"meshId":"gw1"}""", sent())
        assertEquals("HOME_NOT_EXISTS", candidates(1003, "", -1))
        // Creating a group with lamp1 fails with DEVICE_NOT_EXISTS before any group is made.
        assertEquals("DEVICE_NOT_EXISTS", got<GroupRespBean> { m.createZigbeeStandardGroup(1002, "x", "", "gw1", listOf("lamp1"), it) }.error)
    }

    @Test
    fun remoteControlBinding() {
        startSdk()
        val remote = Cloud.device("remote1")!!
        assertEquals("""[{"devId":"bulb1","isChecked":true,"isDevOnline":true,"productId":"p-bulb"},{"devId":"bulb2","isChecked":false,"isDevOnline":false,"productId":"p-bulb"}]""",
            got { m.queryZigbeeOrSigMeshGroupDeviceList(TYPE_ZIGBEE, 1002, "remote1", "gw1", "wxkg", listOf("dj"), listOf(), it) }.json())
        // The filters are packed into a JSON string under condition, and TYPE_ZIGBEE is sent as
        // type 0.
        assertEquals("""thing.m.remote.control.bind.dev.list@1.0 S 1002 {"devId":"remote1","meshId":"gw1","type":0,"condition":"{\"pcc\":[],\"categoryCode\":\"wxkg\",\"categories\":[\"dj\"]}"}""", sent())
        // ACTION_ADD is sent as action 0. The new id is added to the ids already bound, so the
        // remote's list becomes bulb1 then bulb2.
        assertEquals(true, got { m.updateZigbeeOrSigMeshGroupDeviceList(TYPE_ZIGBEE, 1002, "remote1", listOf("bulb2"), "wxkg", ACTION_ADD, false, it) }.result)
        assertEquals("""thing.m.remote.control.bind.save.relation@1.0 S 1002 {"type":0,"devId":"remote1","devIds":["bulb2"],"categoryCode":"wxkg","action":0,"allUpdate":false}""", sent())
        assertEquals("""["bulb1","bulb2"]""", remote["boundDevIds"].toString())
        // ACTION_DELETE removes only the listed id, and the remaining binding stays.
        got<Boolean> { m.updateZigbeeOrSigMeshGroupDeviceList(TYPE_ZIGBEE, 1002, "remote1", listOf("bulb1"), "wxkg", ACTION_DELETE, false, it) }
        assertEquals("""["bulb2"]""", remote["boundDevIds"].toString())
        // A null remote id fails with NO_PERMISSION.
        assertEquals("NO_PERMISSION", got<Boolean> { m.updateZigbeeOrSigMeshGroupDeviceList(TYPE_ZIGBEE, 1002, null, listOf(), "wxkg", ACTION_ADD, true, it) }.error)
    }
}
