/*
 * Covers device editing and evaluation: basic and local info, renaming, the device icon and its
 * reset, the group icon, the icon catalogues, and the rating flow. Each call is checked against
 * the request it sent, and where the call changes data, against the stub cloud's device or group
 * record. Edits to devices or groups the user does not own fail with NO_PERMISSION.
 */
package com.calverex.smart.device

import com.alibaba.fastjson.JSON
import com.calverex.smart.device.edit.DeviceEditManager
import com.calverex.smart.device.evaluation.DeviceEvaluationManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.cloud.Cloud

@RunWith(RobolectricTestRunner::class)
class DeviceEditManagerTest {
    private val m = DeviceEditManager()

    @Test
    fun basicAndLocalInfo() {
        startSdk()
        // Only the name is read from the parsed answer, so the other fields of the basic info are
        // not pinned.
        assertEquals("Back door lock", got { m.getDeviceBasicInfo("lock1", it) }.json().let { JSON.parseObject(it).getString("name") })
        assertEquals("""thing.m.device.info.get@1.0 S - {"devId":"lock1"}""", sent())
        assertEquals("""{"ip":"192.168.1.30","mac":"aa:bb:cc:00:00:30"}""", got { m.getDeviceLocalInfo("lock1", it) }.json())
        assertEquals("""thing.m.app.local.device.info@1.0 S - {"devId":"lock1"}""", sent())
        // only lock1 has local info in the sample
        assertEquals("API_NOT_EXISTS", got { m.getDeviceLocalInfo("lamp1", it) }.error)
    }

    @Test
    fun renameChangeAndResetIconAndGroupIcon() {
        startSdk()
        val lamp = Cloud.device("lamp1")!!
        assertEquals("true", got { m.uploadDeviceNameAndIcon("lamp1", "Reading lamp", "/icons/reading.png", it) }.result)
        // The leading slash of the icon path is dropped before sending, so "/icons/reading.png"
        // goes out as "icons/reading.png".
        assertEquals("""thing.m.device.update@1.3.1 S - {"devId":"lamp1","name":"Reading lamp","icon":"icons/reading.png"}""", sent())
        // lamp is the live cloud record fetched above, so it already shows the new name and icon.
        assertEquals("Reading lamp icons/reading.png", "${lamp["name"]} ${lamp["iconUrl"]}")
        // The reset answer carries the product's default icon URL, and that URL becomes lamp1's
        // iconUrl.
        assertEquals("""{"devId":"lamp1","iconUrl":"https://img.example.invalid/lamp.png"}""", got { m.resetDefaultIcon("lamp1", it) }.json())
        assertEquals("""thing.m.device.icon.reset@1.0 S - {"devId":"lamp1"}""", sent())
        // an empty name or file name is left out
        assertEquals(true, got { m.uploadDeviceNameAndIconForLocalFile("lamp1", "", "", it) }.result)
        assertEquals("""thing.m.device.update@1.3.1 S - {"devId":"lamp1"}""", sent())
        // Only the name is sent, so the icon set by the reset above is kept.
        assertEquals(true, got { m.uploadDeviceNameAndIconForLocalFile("lamp1", "Lamp", "", it) }.result)
        assertEquals("""thing.m.device.update@1.3.1 S - {"devId":"lamp1","name":"Lamp"}""", sent())
        assertEquals("Lamp https://img.example.invalid/lamp.png", "${lamp["name"]} ${lamp["iconUrl"]}")
        // Unlike the device icon, the group icon keeps its leading slash, both in the request and
        // in the stored iconUrl.
        assertEquals("/icons/g.png", got { m.uploadGroupIcon(5001, "/icons/g.png", it) }.result)
        assertEquals("""thing.m.device.group.icon.update@1.0 S - {"groupId":5001,"icon":"/icons/g.png"}""", sent())
        assertEquals("/icons/g.png", Cloud.group(5001)!!["iconUrl"])
        // not my device or group
        assertEquals("NO_PERMISSION", got { m.uploadDeviceNameAndIcon("fan1", "Mine", "", it) }.error)
        assertEquals("NO_PERMISSION", got { m.uploadGroupIcon(5003, "/x.png", it) }.error)
    }

    @Test
    fun iconCatalogues() {
        startSdk()
        assertEquals("""[{"url":"https://img.example.invalid/default.png"}]""", got { m.getDeviceDefaultIconList("p-lamp", it) }.json())
        assertEquals("""thing.m.product.default.image.list@1.0 S - {"productId":"p-lamp"}""", sent())
        assertEquals(2, (got { m.getDeviceIconListByPID("p-lamp", it) }.result as List<*>).size)
        assertEquals("""m.life.product.config.image.list@1.0 S - {"productId":"p-lamp"}""", sent())
    }

    @Test
    fun evaluationLabelsUpdateAndLast() {
        startSdk()
        val e = DeviceEvaluationManager()
        assertEquals("""[{"code":"easy","name":"Easy to use"},{"code":"stable","name":"Stable"}]""", got { e.getEvaluationLabels(it) }.json())
        // Only the prefix is compared, because the bizSpace value is not fixed here.
        assertTrue(sent().startsWith("thing.app.bach.evaluation.labels.query@1.0 S - {\"bizSpace\":"))
        // With no rating saved yet, the answer serialises as "null".
        assertEquals("null", got { e.getLastEvaluation("u1", "lamp1", it) }.json())
        assertEquals(true, got { e.updateEvaluation("p-lamp", "lamp1", 4, listOf("easy"), 1, it) }.result)
        assertEquals("""thing.m.app.dev.evaluate.update@1.0 S - {"productId":"p-lamp","devId":"lamp1","score":4,"labels":["easy"],"recommend":1}""", sent())
        // The stored rating keeps score, labels and recommend, keyed by the device as targetId.
        assertEquals("""{"labels":["easy"],"recommend":1,"score":4,"targetId":"lamp1"}""", got { e.getLastEvaluation("u1", "lamp1", it) }.json())
        // The evaluation query sends its arguments as a JSON string in inputJson, which is parsed
        // here to read uid, targetId and targetType.
        val input = JSON.parseObject(Cloud.requests.last().getJSONObject("postData").getString("inputJson"))
        assertEquals("thing.app.bach.evaluation.query u1 lamp1 device", "${Cloud.requests.last()["api"]} ${input["uid"]} ${input["targetId"]} ${input["targetType"]}")
    }
}
