// Stand-in for the vendor scene SDK's service: the current home's scenes in the stand-in cloud;
// executing a scene applies its device and group actions.
package com.calverex.smart.home.sdk

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.calverex.smart.scene.api.IResultCallback
import com.calverex.smart.scene.model.NormalScene
import standin.cloud.Beans
import standin.cloud.Cloud

class ThingSceneService {
    private val execute = ExecuteService()
    private val base = BaseService()

    fun executeService() = execute

    fun baseService() = base

    private fun scene(id: String?): JSONObject? = Cloud.myHomes().flatMap { Cloud.list(it, "scenes") }
        .map { it as JSONObject }.firstOrNull { it.getString("id") == id }

    inner class ExecuteService {
        fun executeScene(scene: NormalScene, callback: com.calverex.smart.sdk.api.IResultCallback) {
            val json = scene(scene.id) ?: return callback.onError("SCENE_NOT_EXISTS", "no such scene: ${scene.id}")
            for (action in Cloud.list(json, "actions").map { it as JSONObject }) {
                val values = action.getJSONObject("executorProperty") ?: continue
                when (action.getString("actionExecutor")) {
                    "dpIssue", "toggle" -> Cloud.device(action.getString("entityId"))
                        ?.takeIf { it.getBoolean("online") != false }?.let { Cloud.applyDps(it, values) }
                    "deviceGroupDpIssue" -> ThingGroup(action.getLongValue("entityId")).publishDps(values.toJSONString(), NO_REPLY)
                }
            }
            callback.onSuccess()
        }
    }

    inner class BaseService {
        fun getSimpleSceneAll(homeId: Long, callback: IResultCallback<MutableList<NormalScene>>) {
            val home = Cloud.myHomes().firstOrNull { it.getLongValue("homeId") == homeId }
                ?: return callback.onError("HOME_NOT_EXISTS", "no such home: $homeId")
            callback.onSuccess(Cloud.list(home, "scenes").map { Beans.scene(it as JSONObject) }.toMutableList())
        }

        fun enableAutomation(sceneId: String, callback: IResultCallback<Boolean>) = setEnabled(sceneId, true, callback)

        fun disableAutomation(sceneId: String, callback: IResultCallback<Boolean>) = setEnabled(sceneId, false, callback)

        private fun setEnabled(sceneId: String, enabled: Boolean, callback: IResultCallback<Boolean>) {
            val json = scene(sceneId) ?: return callback.onError("SCENE_NOT_EXISTS", "no such scene: $sceneId")
            json["enabled"] = enabled
            callback.onSuccess(true)
        }

        /** Puts the home's scenes in the order of the ids given; scenes not named keep their place after them. */
        fun sortSceneList(homeId: Long, ids: List<String>, callback: IResultCallback<Boolean>) {
            val home = Cloud.myHomes().firstOrNull { it.getLongValue("homeId") == homeId }
                ?: return callback.onError("HOME_NOT_EXISTS", "no such home: $homeId")
            val scenes = Cloud.list(home, "scenes")
            val sorted = scenes.sortedBy { ids.indexOf((it as JSONObject).getString("id")).let { i -> if (i < 0) ids.size else i } }
            scenes.clear()
            scenes.addAll(sorted)
            callback.onSuccess(true)
        }

        /** Saves a copy of the scene in the home: over the scene with sceneId, or as a new scene when it is null. */
        fun saveScene(homeId: Long, sceneId: String?, scene: NormalScene, callback: IResultCallback<NormalScene>) {
            val home = Cloud.myHomes().firstOrNull { it.getLongValue("homeId") == homeId }
                ?: return callback.onError("HOME_NOT_EXISTS", "no such home: $homeId")
            val json = (JSON.toJSON(scene) as JSONObject).fluentPut("id", sceneId ?: "s${Cloud.nextId()}")
            val scenes = Cloud.list(home, "scenes")
            val index = scenes.indexOfFirst { (it as JSONObject).getString("id") == json.getString("id") }
            if (index < 0) scenes.add(json) else scenes[index] = json
            callback.onSuccess(Beans.scene(json))
        }
    }

    companion object {
        private val NO_REPLY = object : com.calverex.smart.sdk.api.IResultCallback {
            override fun onError(code: String?, error: String?) {}
            override fun onSuccess() {}
        }
    }
}
