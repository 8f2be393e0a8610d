/*
 * Runs ValidateSceneUseCase against the Cloud state loaded from stubs/cloud.json and checks which
 * scene actions it reports as succeeded or failed, and what it writes back. Each test builds
 * dpIssue actions, runs them through validate on the main looper, then reads each device's stored
 * standardScenes and the gateway's standardInfo to see the side effects. Validation changes the
 * action objects passed in by filling or clearing their standardSceneInfo. Later assertions and
 * later validate calls therefore see those changes.
 */
package com.calverex.smart.scene

import android.os.Looper
import com.calverex.smart.scene.core.domain.device.ValidateSceneLocalParam
import com.calverex.smart.scene.core.domain.device.ValidateSceneUseCase
import com.calverex.smart.scene.model.action.SceneAction
import com.calverex.smart.scene.model.constant.createSceneType.ValidateSceneActionEnum
import com.calverex.smart.scene.model.constant.createSceneType.ValidateSceneActionEnum.ACTION_CREATE_SCENE
import com.calverex.smart.scene.model.constant.createSceneType.ValidateSceneActionEnum.ACTION_DELETE_SCENE
import com.calverex.smart.scene.model.constant.createSceneType.ValidateSceneActionEnum.ACTION_EDIT_SCENE
import com.calverex.smart.scene.model.constant.createSceneType.ValidateSceneResultBean
import com.calverex.smart.scene.model.constant.createSceneType.ValidateSceneResultItemBean.Companion.ERROR_TIMEOUT
import com.calverex.smart.scene.model.result.Result
import com.calverex.smart.scene.repository.DeviceRepositoryImpl
import com.calverex.smart.scene.repository.ExtRepositoryImpl
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.cloud.Cloud
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ValidateSceneUseCaseTest {
    /**
     * Reloading the cloud before every test keeps stored scenes and the gateway's sid counter from
     * carrying over between tests.
     */
    @Before
    fun freshCloud() = Cloud.load("stubs/cloud.json")

    /**
     * Builds an action that sets data point "1" to on for one device. When info is given, it
     * presets standardSceneInfo as if the action had been stored before, which is how edit and
     * delete find the existing scene.
     */
    private fun action(devId: String, on: Boolean, info: Array<Any?>? = null) = SceneAction().apply {
        entityId = devId
        actionExecutor = "dpIssue"
        executorProperty = mapOf("1" to on)
        info?.let { standardSceneInfo = it }
    }

    /** Runs validation as the scene screen does, on the main thread, giving devices 11 s to report. */
    private fun validate(type: ValidateSceneActionEnum, new: List<SceneAction>?, old: List<SceneAction>?): ValidateSceneResultBean {
        val useCase = ValidateSceneUseCase(DeviceRepositoryImpl(), ExtRepositoryImpl(), Dispatchers.Main)
        // Starting the call with async lets the test advance the looper before awaiting the
        // result.
        val result = CoroutineScope(Dispatchers.Main).async { useCase(ValidateSceneLocalParam(type, new, old)) }
        // Advancing the main looper's clock by 11 s lets devices that never answer run into their
        // timeout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11))
        // If the use case returns anything but Result.Success, the cast throws and the test fails.
        return (runBlocking { result.await() } as Result.Success).data
    }

    /**
     * Stored scenes are compared as JSON text, so key order matters in the expected strings.
     */
    private fun storedScenes(devId: String) = Cloud.list(Cloud.device(devId)!!, "standardScenes").map { it.toString() }

    @Test
    fun createStoresTheGatewaySceneOnDevicesThatReportAndDeleteRemovesIt() {
        val lamp = action("zlamp", true)
        val hall = action("zlamp2", true)
        val plug = action("zplug", true)
        // Only zlamp reports back here; zlamp2 and zplug time out.
        val created = validate(ACTION_CREATE_SCENE, listOf(lamp, hall, plug), null)
        assertEquals(listOf(lamp), created.successList)
        // The info is sid, gid and gateway id, the same values stored on the lamp: sid 1, gid
        // 16385, gwId zgw1.
        assertEquals(listOf(1, 16385, "zgw1"), lamp.standardSceneInfo!!.toList())
        assertEquals(mapOf(hall to ERROR_TIMEOUT, plug to ERROR_TIMEOUT), created.failList!!.associate { it.sceneAction to it.errorCode })
        assertEquals(listOf("""{"gwId":"zgw1","gid":16385,"sid":1,"dps":{"1":true}}"""), storedScenes("zlamp"))
        // After handing out sid 1, the gateway's counter stands at 2.
        assertEquals(2, Cloud.device("zgw1")!!.getJSONObject("standardInfo")["sid"])

        // Delete takes the lamp with its filled info as the old list and removes the stored scene.
        val deleted = validate(ACTION_DELETE_SCENE, null, listOf(lamp))
        assertEquals(listOf(lamp), deleted.successList)
        assertEquals(listOf<String>(), storedScenes("zlamp"))
    }

    @Test
    fun editValidatesOnlyChangesAndSkipsOfflineDevicesOnDelete() {
        // zlamp and zlamp2 share scene sid 1 on zgw1, and zplug has a scene on zgw2.
        val old = listOf(action("zlamp", true, arrayOf(1, 16385, "zgw1")), action("zlamp2", true, arrayOf(1, 16385, "zgw1")),
            action("zplug", true, arrayOf(4, 9, "zgw2")))
        // The same actions in a different order count as no change, so both result lists stay
        // null.
        val same = validate(ACTION_EDIT_SCENE, listOf(action("zplug", true), action("zlamp", true), action("zlamp2", true)), old)
        assertNull(same.successList)
        assertNull(same.failList)

        val lamp = action("zlamp", false)
        // zlamp now turns off, and zlamp2 and zplug drop out. The plug's removal succeeds, while
        // zlamp2's removal appears in neither list.
        val edited = validate(ACTION_EDIT_SCENE, listOf(lamp), old)
        assertEquals(listOf(old[2], lamp), edited.successList)
        assertEquals(listOf<Any>(), edited.failList)
        // The edited lamp keeps the scene's existing sid, gid and gateway.
        assertEquals(listOf(1, 16385, "zgw1"), lamp.standardSceneInfo!!.toList())
        // No new sid is handed out, so the gateway counter stays at 1.
        assertEquals(1, Cloud.device("zgw1")!!.getJSONObject("standardInfo")["sid"])
    }

    @Test
    fun gatewayWithoutStandardInfoFailsItsActionsAndFailedActionsLoseTheirInfo() {
        val plug = action("zplug", true)
        val hall = action("zlamp2", true, arrayOf(3, 16385, "zgw1"))
        // zplug's gateway has no standardInfo, and zlamp2 has a preset info that cannot be kept.
        val created = validate(ACTION_CREATE_SCENE, listOf(plug, hall), null)
        assertEquals(listOf<Any>(), created.successList)
        assertEquals(listOf(hall, plug), created.failList!!.map { it.sceneAction })
        // A failed action has its standardSceneInfo cleared, even when it came in with one.
        assertNull(hall.standardSceneInfo)
        assertEquals(listOf<String>(), storedScenes("zplug"))
    }
}
