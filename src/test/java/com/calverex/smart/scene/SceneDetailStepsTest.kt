/*
 * Steps a NormalSceneDetailViewModel through its scene-detail helpers and reads its channels and
 * flows directly. The first test covers how a loaded or failed detail is forwarded and when an
 * auto save is requested. The second logs in and calls saveAsSceneToCloud three times: with no
 * scene to copy, with no current home, then after home 1001 is made current. Cloud's scene list
 * confirms the copy was added.
 */
package com.calverex.smart.scene

import com.calverex.smart.android.user.api.ILoginCallback
import com.calverex.smart.android.user.bean.User
import com.calverex.smart.api.MicroContext
import com.calverex.smart.commonbiz.bizbundle.family.api.AbsBizBundleFamilyService
import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.scene.construct.detail.NormalSceneDetailViewModel
import com.calverex.smart.scene.construct.detail.collectSceneDetailResult
import com.calverex.smart.scene.construct.detail.collectSceneDetailWithName
import com.calverex.smart.scene.construct.detail.saveAsSceneToCloud
import com.calverex.smart.scene.core.domain.edit.SaveEditSceneUseCase
import com.calverex.smart.scene.model.NormalScene
import com.calverex.smart.scene.model.result.Result
import com.valnolio.smart.DpinApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.cloud.Cloud

@RunWith(RobolectricTestRunner::class)
class SceneDetailStepsTest {
    /**
     * Dispatchers.Unconfined runs the save use case inline, so each saveAsSceneToCloud has
     * finished by the time runBlocking reaches the next line.
     */
    private val vm = NormalSceneDetailViewModel(SaveEditSceneUseCase(Dispatchers.Unconfined))
    private val scene = NormalScene().apply { id = "s1"; name = "Lights on" }

    @Test
    fun loadedSceneIsForwardedElseAnErrorAndAutoSaveFollowsTheNameFlag() = runBlocking {
        vm.collectSceneDetailResult(Result.Success(scene))
        assertSame(scene, vm._sceneDetail.value)
        assertEquals(Result.Success(scene), vm._sceneDetailResult.tryReceive().getOrNull())
        vm.collectSceneDetailResult(Result.Error(Exception("network")))
        assertNull(vm._sceneDetail.value)
        // A failure is not passed on as it is: _sceneDetail is cleared and the error is replaced
        // by one with a fixed message.
        assertEquals("loadSceneDetailUseCase return null.", (vm._sceneDetailResult.tryReceive().getOrNull() as Result.Error).exception.message)

        vm.collectSceneDetailWithName(Result.Success(scene))
        // While _generateNameOnce is false, no auto save is requested.
        assertNull(vm._sceneAutoSave.tryReceive().getOrNull())
        vm._generateNameOnce.value = true
        val error = Result.Error(Exception("network"))
        vm.collectSceneDetailWithName(error)
        // collectSceneDetailWithName forwards each result unchanged, errors included, so both are
        // queued in order.
        assertEquals(listOf(Result.Success(scene), error), listOf(vm._sceneDetailResult.tryReceive().getOrNull(), vm._sceneDetailResult.tryReceive().getOrNull()))
        // Once the flag is true, an auto save is requested even when the result is an error.
        assertEquals(true, vm._sceneAutoSave.tryReceive().getOrNull())
    }

    @Test
    fun saveAsSavesACopyInTheCurrentHomeAndEmitsEachResult() = runBlocking {
        DpinApplication.instance!!.initAfterAgreement()
        ThingHomeSdk.getUserInstance().loginWithPhonePassword("86", "13800000000", "secret1", object : ILoginCallback {
            override fun onSuccess(user: User) {}
            override fun onError(code: String, error: String) = throw AssertionError(error)
        })
        vm.saveAsSceneToCloud()
        // With no saveAsScene set, nothing is emitted.
        assertEquals(0, vm._saveAsResult.replayCache.size)
        vm.saveAsScene = scene
        vm.saveAsSceneToCloud()
        // Before a family is chosen, the current home id is 0 and the cloud rejects the save.
        assertEquals("HOME_NOT_EXISTS: no such home: 0", (vm._saveAsResult.replayCache[0] as Result.Error).exception.message)
        MicroContext.findServiceByInterface<AbsBizBundleFamilyService>(AbsBizBundleFamilyService::class.java.name).shiftCurrentFamily(1001, "Home")
        vm.saveAsSceneToCloud()
        // replayCache[0] holds the success, so the test relies on the flow keeping only the latest
        // result.
        val saved = (vm._saveAsResult.replayCache[0] as Result.Success).data
        val scenes = Cloud.list(Cloud.home(1001)!!, "scenes").map { (it as com.alibaba.fastjson.JSONObject).getString("id") + " " + it.getString("name") }
        // The copy is added after the home's existing scenes with a new id and the same name.
        assertEquals(listOf("s1 Lights on", "s2 All off", "${saved.id} Lights on"), scenes)
    }
}
