/*
 * Drives the multi-control, double-control and gateway-migration managers against the stub cloud.
 * Each call is wrapped so that its callback result or error code is captured. The request it
 * produced is then compared as one line: api@version, the session flag, the home id or "-", and
 * the post data. Migration runs on timed steps, so that test idles the main looper to let the
 * gateway pass through every state and tell its listener.
 */
package com.calverex.smart.device

import android.os.Looper
import com.calverex.smart.device.migration.DeviceMigrationManager
import com.calverex.smart.device.migration.IMigratedStateListener
import com.calverex.smart.device.migration.bean.MigrationInfo
import com.calverex.smart.device.multicontrol.DeviceDoubleControlManager
import com.calverex.smart.device.multicontrol.DeviceMultiControlBusiness
import com.calverex.smart.device.multicontrol.bean.DevLinkBean
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.cloud.Cloud
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class DeviceControlManagersTest {
    @Test
    fun multiControlGroups() {
        startSdk()
        val b = DeviceMultiControlBusiness()
        val results = listOf(
            got { b.queryMultiControlGroupInfo("lamp1", 1001, it) }, got { b.updateMultiControlGroup("""{"groupName":"Porch","devId":"cam1"}""", 1001, it) },
            got { b.queryMultiControlGroupInfo("cam1", 1, 1001, it) }, got { b.getSupportMultiControlGroupDeviceList(1001, it) },
            got { b.disableMultiControlGroup(61, 1001, it) }, got { b.getBoundMultiControlGroupInfo("lamp1", "plug1", "1", "bool", 1001, it) },
            got { b.enableMultiControlGroup(61, 1001, it) }, got { b.getDeviceDpI18N("lamp1", 1001, it) }, got { b.getDeviceSupportMultiControlDps("plug1", it) },
            got { b.getPidListOfSupportBLE1(it) }, got { b.updateDeviceSyncControlGroup(1001, "lamp1,plug1", 61, 62, it) }, got { b.queryMultiControlGroupInfo("lamp1", 1, 1001, it) },
        )
        // The argument runs from 12 down to 1 so that the expected lines read in the order the
        // calls were made. updateMultiControlGroup sends the whole group JSON as a string in
        // groupExpr.
        assertEquals("""
            thing.m.linkage.multi.control.list@2.0 S 1001 {"devId":"lamp1"}
            thing.m.linkage.multi.control.save@1.0 S 1001 {"groupExpr":"{\"groupName\":\"Porch\",\"devId\":\"cam1\"}"}
            thing.m.linkage.multi.control.list@3.0 S 1001 {"devId":"cam1","dpId":1}
            thing.m.linkage.dev.list@4.0 S 1001 {"gid":1001,"sourceType":"multiControlGroup"}
            thing.m.linkage.multi.control.disable@1.0 S 1001 {"multiControlId":61}
            thing.m.linkage.device.multi.datapoint@2.0 S 1001 {"devId":"lamp1","sourceDevId":"plug1","sourceDpType":"bool","sourceDpId":"1"}
            thing.m.linkage.multi.control.enable@1.0 S 1001 {"multiControlId":61}
            thing.m.linkage.multi.query.i18n@1.0 S 1001 {"devId":"lamp1"}
            thing.m.linkage.multi.dp.support@1.0 S - {"devId":"plug1"}
            thing.m.ble1.pid.list@1.0 S - {}
            thing.m.linkage.mc.group.change@1.0 S 1001 {"devIds":"lamp1,plug1","fromMcId":61,"toMcId":62}
            thing.m.linkage.multi.control.list@3.0 S 1001 {"devId":"lamp1","dpId":1}
        """.trimIndent(), (12 downTo 1).joinToString("\n") { sent(it) })
        // The results are in call order. The new group gets id 100000. disable and enable answer
        // with the id as the string "61". After the sync-group change, the last query shows lamp1
        // in group 62 alongside plug1.
        assertEquals("""
            {"deviceList":[{"devId":"plug1","name":"Desk plug"}],"mcGroups":[{"enabled":true,"groupName":"Hall switches","id":61}]}
            {"enabled":true,"groupName":"Porch","id":100000}
            {"devIds":["cam1"],"dpId":1,"enabled":true,"groupName":"Porch","id":100000}
            [{"devId":"lamp1","name":"Ceiling lamp"},{"devId":"plug1","name":"Desk plug"}]
            "61"
            {"enabled":false,"groupName":"Hall switches","id":61}
            "61"
            [{"dpId":1,"name":"Switch"},{"dpId":2,"name":"Brightness"},{"dpId":5,"name":"Colour"}]
            {"devId":"plug1","dps":[{"dpId":1,"name":"Switch"}]}
            ["p-bulb"]
            true
            {"devIds":["lamp1","plug1"],"dpId":1,"enabled":true,"groupName":"Stairs","id":62}
        """.trimIndent(), results.joinToString("\n") { it.json() })
        // Home 1002 has no candidate devices, so the list is empty, and disabling the unknown
        // group 99 fails with GROUP_NOT_EXISTS.
        assertEquals("[] GROUP_NOT_EXISTS", "${got { b.getSupportMultiControlGroupDeviceList(1002, it) }.json()} ${got<String> { b.disableMultiControlGroup(99, 1001, it) }.error}")
    }

    @Test
    fun doubleControlLinks() {
        startSdk()
        val m = DeviceDoubleControlManager()
        assertEquals("""[{"devId":"plug1","name":"Desk plug"}]""", got { m.queryLinkedDeviceList("lamp1", 1001, it) }.json())
        assertEquals("""thing.m.linkage.dev.sync.query@1.0 S 1001 {"devId":"lamp1"}""", sent())
        assertEquals(2, (got { m.queryEnableLinkDeviceList("lamp1", 1001, it) }.result as List<*>).size)
        assertEquals("""thing.m.linkage.dev.sync.list@1.0 S 1001 {"devId":"lamp1"}""", sent())
        // Each DevLinkBean carries only a devId. linkDevice joins them with commas in list order,
        // giving "plug1,cam1".
        val links = listOf("plug1", "cam1").map { id -> DevLinkBean().apply { devId = id } }
        assertEquals(true, got { m.linkDevice("lamp1", 1001, links, it) }.result)
        assertEquals("""thing.m.linkage.dev.sync.save@1.0 S 1001 {"devId":"lamp1","entityIds":"plug1,cam1"}""", sent())
        // The comma-joined string is sent unchanged as devIds.
        assertEquals(true, got { m.deleteLinkedDevice("lamp1,cam1", 1001, it) }.result)
        assertEquals("""thing.m.linkage.dev.sync.del@1.0 S 1001 {"devIds":"lamp1,cam1"}""", sent())
        // dpJSON is kept as an escaped string inside the answer, not as a nested object.
        assertEquals("""{"devId":"lamp1","dpJSON":"{\"1\":\"1\"}","entityId":"plug1"}""", got { m.queryDpOfLinkedRelation("lamp1", "plug1", 1001, it) }.json())
        assertEquals("""thing.m.linkage.dev.sync.dp.query@1.0 S 1001 {"devId":"lamp1","entityId":"plug1"}""", sent())
        assertEquals(true, got { m.updateDpOfLinkedRelation("lamp1", "plug1", 1001, """{"1":"1"}""", it) }.result)
        assertEquals("""thing.m.linkage.dev.sync.dp.save@1.0 S 1001 {"devId":"lamp1","entityId":"plug1","dpJSON":"{\"1\":\"1\"}"}""", sent())
    }

    @Test
    fun gatewayMigrationRunsToTheEndAndTellsItsStates() {
        startSdk()
        val m = DeviceMigrationManager()
        val states = ArrayList<String?>()
        // The listener is added before the migration starts, so the first state is also recorded.
        m.addMigratedStateListener(object : IMigratedStateListener {
            override fun onMigratedState(targetGwId: String, state: String?) { states.add("$targetGwId $state") }
        })
        // gw2 can take a migration, and bulb1 cannot. The support check sends no home id.
        assertEquals(true, got { m.isSupportedMigrationWithGwId("gw2", it) }.result)
        assertEquals("""thing.m.gateway.migration.support@1.0 S - {"gwId":"gw2"}""", sent())
        assertEquals(false, got { m.isSupportedMigrationWithGwId("bulb1", it) }.result)
        assertEquals("""["gw1"]""", got { m.getEnableMigratedGatewayList("gw2", 1002, it) }.json())
        assertEquals("""thing.m.gateway.migration.list@1.0 S 1002 {"gwId":"gw2"}""", sent())
        // nothing migrates to gw2 yet: the empty answer is a failure
        assertEquals("null", got<MigrationInfo> { m.getMigratedGwState("gw2", it) }.error)
        // The start answer already has status OS_CONFIG_INIT, and the serial SN-GW2 resolves to
        // the target gw2.
        val started = got<MigrationInfo> { m.startMigrateGateway("gw1", "SN-GW2", 1002, it) }.result as MigrationInfo
        assertEquals("""thing.m.gateway.migration.start@1.0 S 1002 {"sourceGwId":"gw1","snOrGwId":"SN-GW2"}""", sent())
        assertEquals("OS_CONFIG_INIT gw1 gw2", "${started.status} ${started.sourceGwId} ${started.targetGwId}")
        // Five seconds of looper time is enough for the remaining steps, so the listener sees all
        // four states, ending with FINISH.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertEquals(listOf("gw2 OS_CONFIG_INIT", "gw2 DEVICE_CONFIG_INIT", "gw2 DEVICE_DATA_INIT", "gw2 FINISH"), states)
        // Once the migration is finished, both sub-devices of gw1 point to gw2 as their mesh.
        assertEquals("gw2 gw2", "${Cloud.device("bulb1")!!["meshId"]} ${Cloud.device("remote1")!!["meshId"]}")
        assertEquals("FINISH", (got<MigrationInfo> { m.getMigratedGwState("gw2", it) }.result as MigrationInfo).status)
        // Migrating gw2 onto itself is refused with PARAM_ILLEGAL.
        assertEquals("PARAM_ILLEGAL", got<MigrationInfo> { m.startMigrateGateway("gw2", "gw2", 1002, it) }.error)
    }
}
