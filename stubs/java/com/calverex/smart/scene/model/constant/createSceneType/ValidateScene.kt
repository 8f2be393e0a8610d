// Stand-in for the vendor scene SDK's Zigbee standard scene validation types.
package com.calverex.smart.scene.model.constant.createSceneType

import com.calverex.smart.scene.model.action.SceneAction

enum class ValidateSceneActionEnum { ACTION_CREATE_SCENE, ACTION_EDIT_SCENE, ACTION_DELETE_SCENE }

data class ValidateSceneResultBean(
    val successList: List<SceneAction>?,
    val failList: List<ValidateSceneResultItemBean>?,
    val actionType: ValidateSceneActionEnum,
)

data class ValidateSceneResultItemBean(val sceneAction: SceneAction, val success: Boolean, val errorCode: String) {
    companion object {
        const val ERROR_TIMEOUT = "VALIDATE_TIMEOUT"
        const val ERROR_DEVICE_OFFLINE = "DEVICE_OFFLINE"
    }
}
