// Stand-in for the vendor scene repository that runs and watches devices through the SDK stand-in;
// a device keeps its standard scenes in the stand-in cloud ("standardScenes": gwId, gid, sid, dps).
package com.calverex.smart.scene.repository

import android.os.Handler
import android.os.Looper
import android.util.Log
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.scene.model.action.SceneAction
import com.calverex.smart.scene.model.constant.SendGidSidType
import com.calverex.smart.scene.model.device.StandardSceneInfo
import com.calverex.smart.scene.repository.api.ExtRepository
import com.calverex.smart.sdk.api.IDevListener
import com.calverex.smart.sdk.api.IResultCallback
import standin.cloud.Cloud

class ExtRepositoryImpl : ExtRepository {
    override fun isModeWR(devId: String, dps: Map<String, Any?>): Boolean {
        val schema = getDevice(devId)?.productBean?.schemaInfo?.schemaMap ?: return false
        return dps.isNotEmpty() && dps.keys.all { schema[it]?.mode == "wr" }
    }

    override fun isDeviceDpOk(devId: String, dps: Map<String, Any?>): Boolean =
        getDevice(devId)?.dps?.let { current -> dps.all { current[it.key] == it.value } } ?: false

    /** The command reaches the device after this returns, as over the network. */
    override fun executeDeviceDp(action: SceneAction) {
        Handler(Looper.getMainLooper()).post {
            ThingHomeSdk.newDeviceInstance(action.entityId).publishDps(JSON.toJSONString(action.executorProperty), object : IResultCallback {
                override fun onError(code: String?, error: String?) { Log.e("ExtRepository", "${action.entityId}: $code $error") }
                override fun onSuccess() {}
            })
        }
    }

    override fun getDevice(devId: String) = ThingHomeSdk.getDataInstance().getDeviceBean(devId)

    override fun registerDevReport(devId: String, onReport: (Map<String, Any?>) -> Unit) =
        ThingHomeSdk.newDeviceInstance(devId).registerDevListener(object : IDevListener {
            override fun onDpUpdate(devId: String?, dpStr: String?) = onReport(JSON.parseObject(dpStr))
            override fun onRemoved(devId: String?) {}
            override fun onStatusChanged(devId: String?, online: Boolean) {}
            override fun onNetworkStatusChanged(devId: String?, status: Boolean) {}
            override fun onDevInfoUpdate(devId: String?) {}
        })

    override fun unregisterDevReport(devId: String) = ThingHomeSdk.newDeviceInstance(devId).unRegisterDevListener()

    override fun sendStandardScene(type: Int, devId: String, info: StandardSceneInfo): Boolean {
        val device = Cloud.device(devId)?.takeIf { it.getBoolean("online") != false } ?: return false
        val scenes = Cloud.list(device, "standardScenes")
        scenes.removeIf { (it as JSONObject).getString("gwId") == info.gwId && it.getIntValue("gid") == info.gid && it.getIntValue("sid") == info.sid }
        if (type == SendGidSidType.ACTION_TYPE_ADD.type) {
            scenes.add(JSONObject(mapOf("gwId" to info.gwId, "gid" to info.gid, "sid" to info.sid, "dps" to HashMap(device.getJSONObject("dps")))))
        }
        return true
    }
}
