// Stand-in for the camera kit's MQTT device manager: one camera's dps by code, read from and
// published to the stand-in cloud through the home SDK stand-in.
package com.calverex.smart.camera.devicecontrol

import com.alibaba.fastjson.JSONObject
import com.calverex.smart.camera.devicecontrol.operate.IPublishDpsCallback
import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.sdk.api.IResultCallback

class ThingMqttCameraDeviceManager(private val devId: String) : IThingMqttCameraDeviceManager {
    private fun dpId(code: String) =
        ThingHomeSdk.getDataInstance().getDeviceBean(devId)?.productBean?.schemaInfo?.dpCodeSchemaMap?.get(code)?.id

    override fun querySupportByDPCode(dpCode: String) = dpId(dpCode) != null

    /** The dp's value when it has the asked type (a primitive token such as boolean.class counts as its box), else null. */
    @Suppress("UNCHECKED_CAST")
    override fun <T> queryValueByDPCode(dpCode: String, clazz: Class<T>): T? {
        val value = ThingHomeSdk.getDataInstance().getDeviceBean(devId)?.dps?.get(dpId(dpCode) ?: return null)
        return if ((clazz as Class<Any>).kotlin.javaObjectType.isInstance(value)) value as T else null
    }

    override fun publishDP(dpCode: String, value: Any, callback: IPublishDpsCallback) {
        val id = dpId(dpCode) ?: return callback.onFailure()
        ThingHomeSdk.newDeviceInstance(devId).publishDps(JSONObject(mapOf(id to value)).toJSONString(), object : IResultCallback {
            override fun onError(code: String?, error: String?) = callback.onFailure()
            override fun onSuccess() = callback.onSuccess()
        })
    }

    override fun isSDCardRecordSwitch() = queryValueByDPCode("record_switch", Boolean::class.java) == true
}
