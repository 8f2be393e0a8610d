/*
 * Turns the SDK's callback-based saveScene into a suspending use case. execute suspends until the
 * scene service answers, then resumes with the saved scene or throws an Exception built as "code:
 * message". Through UseCase, that exception reaches callers as Result.Error.
 */
package com.calverex.smart.scene.core.domain.edit

import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.scene.api.IResultCallback
import com.calverex.smart.scene.core.domain.UseCase
import com.calverex.smart.scene.model.NormalScene
import javax.inject.Inject
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineDispatcher

/** Saves (scene id to overwrite or null for a new scene, home id, scene) to the cloud; gives the saved scene. */
class SaveEditSceneUseCase @Inject constructor(
    dispatcher: CoroutineDispatcher,
) : UseCase<Triple<String?, Long, NormalScene>, NormalScene>(dispatcher) {
    /**
     * The Triple is ordered scene id, home id, scene, while saveScene takes home id first and then
     * scene id, so the first two are swapped on the way in.
     */
    override suspend fun execute(parameters: Triple<String?, Long, NormalScene>): NormalScene = suspendCoroutine { cont ->
        ThingHomeSdk.getSceneServiceInstance().baseService().saveScene(parameters.second, parameters.first, parameters.third,
            object : IResultCallback<NormalScene> {
                override fun onSuccess(result: NormalScene) = cont.resume(result)
                override fun onError(errorCode: String?, errorMessage: String?) = cont.resumeWithException(Exception("$errorCode: $errorMessage"))
            })
    }
}
