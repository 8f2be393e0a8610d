/*
 * Saves a scene through saveEditSceneUseCase and emits the outcome to _saveAsResult. It uses the
 * argument or, failing that, saveAsScene. If both are null it returns without emitting anything.
 */
package com.calverex.smart.scene.construct.detail

import com.calverex.smart.android.common.utils.L
import com.calverex.smart.scene.business.util.RelationUtil
import com.calverex.smart.scene.model.NormalScene
import com.calverex.smart.scene.model.result.data
import com.calverex.smart.scene.model.result.succeeded

internal suspend fun NormalSceneDetailViewModel.saveAsSceneToCloud(newNormalScene: NormalScene? = null) {
        val saveScene = newNormalScene ?: saveAsScene ?: return
        val result = saveEditSceneUseCase(Triple(null, RelationUtil.getRelationId(), saveScene))
        if (result.succeeded) {
            L.d("EditScene", "saveSceneToCloud suc, roomIds:${result.data?.roomIds}")
        }
        // A failed result is emitted too, so observers must check it themselves.
        _saveAsResult.emit(result)
}
