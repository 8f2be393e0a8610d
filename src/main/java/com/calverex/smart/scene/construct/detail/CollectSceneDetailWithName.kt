/*
 * Pushes a loaded scene result to _sceneDetail and, unchanged, to _sceneDetailResult. Unlike
 * collectSceneDetailResult, it sends no Error in place of a null result. When _generateNameOnce is
 * true, it also sends true to _sceneAutoSave. A closed or closing channel is logged and skipped,
 * never propagated.
 */
package com.calverex.smart.scene.construct.detail

import com.alibaba.fastjson.JSON
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.scene.model.NormalScene
import com.calverex.smart.scene.model.result.Result
import com.calverex.smart.scene.model.result.data
import kotlinx.coroutines.channels.ClosedSendChannelException
import kotlinx.coroutines.channels.onClosed

internal suspend fun NormalSceneDetailViewModel.collectSceneDetailWithName(result: Result<NormalScene>) {
        L.i("EditScene", "loadEditSceneUseCase on collect, nameGenerated: ${_generateNameOnce.value}, it.data: ${JSON.toJSONString(result.data)}")
        _sceneDetail.emit(result.data)
        if (!_sceneDetailResult.isClosedForSend) {
            try {
                _sceneDetailResult.trySend(result)
                    .onClosed { throw it ?: ClosedSendChannelException("Channel was closed normally") }
                    .isSuccess
                L.d("EditScene", "_sceneDetailResult send result successful.")
            } catch (e: Exception) {
                L.e("EditScene", e.message, e)
            }
        }
        // This runs whether or not the result send above worked, but only while _generateNameOnce
        // holds true, so auto-save is requested on every such collect.
        if (_generateNameOnce.value && !_sceneAutoSave.isClosedForSend) {
            try {
                _sceneAutoSave.trySend(true)
                    .onClosed { throw it ?: ClosedSendChannelException("Channel was closed normally") }
                    .isSuccess
                L.d("EditScene", "_sceneAutoSave send true successful.")
            } catch (e: Exception) {
                L.e("EditScene", e.message, e)
            }
        }
}
