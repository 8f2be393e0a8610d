/*
 * Pushes one loaded scene result into the view model's outputs. The scene data is always emitted
 * to _sceneDetail first, even when it is null. After that, _sceneDetailResult gets one of two
 * things: an Error when successOr(null) yields null, or the result unchanged. Both sends are
 * skipped when the channel is already closed for sending.
 */
package com.calverex.smart.scene.construct.detail

import com.alibaba.fastjson.JSON
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.scene.model.NormalScene
import com.calverex.smart.scene.model.result.Result
import com.calverex.smart.scene.model.result.data
import com.calverex.smart.scene.model.result.successOr
import kotlinx.coroutines.channels.ClosedSendChannelException
import kotlinx.coroutines.channels.onClosed

internal suspend fun NormalSceneDetailViewModel.collectSceneDetailResult(result: Result<NormalScene>) {
        L.i("EditScene", "loadEditSceneUseCase on collect, it.data: ${JSON.toJSONString(result.data)}")
        _sceneDetail.emit(result.data)
        // A null here replaces the result with an Error, so receivers of _sceneDetailResult never
        // see this result itself.
        if (result.successOr(null) == null) {
            L.e("EditScene", "loadSceneDetailUseCase return null.")
            if (!_sceneDetailResult.isClosedForSend) {
                try {
                    // onClosed rethrows the close cause, or a ClosedSendChannelException, when the
                    // channel closes between the check and trySend. The catch then only logs it,
                    // so the collector keeps running.
                    _sceneDetailResult.trySend(Result.Error(Exception("loadSceneDetailUseCase return null.")))
                        .onClosed { throw it ?: ClosedSendChannelException("Channel was closed normally") }
                        .isSuccess
                    L.d("EditScene", "_sceneDetailResult send error successful.")
                } catch (e: Exception) {
                    L.e("EditScene", e.message, e)
                }
            }
        } else if (!_sceneDetailResult.isClosedForSend) {
            try {
                _sceneDetailResult.trySend(result)
                    .onClosed { throw it ?: ClosedSendChannelException("Channel was closed normally") }
                    .isSuccess
                L.d("EditScene", "_sceneDetailResult send result successful.")
            } catch (e: Exception) {
                L.e("EditScene", e.message, e)
            }
        }
}
