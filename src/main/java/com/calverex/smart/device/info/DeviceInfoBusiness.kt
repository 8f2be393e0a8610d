/*
 * Sends session-bound asynchronous requests to three device information APIs, each at its own
 * fixed version. Each request posts the device id, plus a mesh id for sub-devices, and the parsed
 * bean goes to the caller's listener.
 */
package com.calverex.smart.device.info

import com.calverex.smart.android.base.ApiParams
import com.calverex.smart.android.network.Business

class DeviceInfoBusiness : Business() {
    /**
     * API names are kept as fields, while the version string for each API is passed where the
     * request is built.
     */
    private val deviceInfoApi = "thing.m.device.get"
    private val subDeviceInfoApi = "thing.m.device.sub.get"
    private val deviceMatterInfoAPI = "m.life.app.matter.device.auth"
    fun queryDeviceInfo(
        devId: String,
        listener: ResultListener<DeviceInfoBean>
    ) {
        // apply configures the new ApiParams, and asyncRequest gets that same object as this, so
        // the session flag and post data must be set before the request call.
        ApiParams(deviceInfoApi, "4.1").apply {
            sessionRequire = true
            putPostData("devId", devId)
            asyncRequest(this, DeviceInfoBean::class.java, listener)
        }
    }
    fun queryMeshSubDeviceInfo(meshId: String,devId: String,listener: ResultListener<DeviceInfoBean>){
        ApiParams(subDeviceInfoApi, "2.1").apply {
            sessionRequire = true
            putPostData("meshId", meshId)
            putPostData("devId", devId)
            asyncRequest(this, DeviceInfoBean::class.java, listener)
        }
    }

    fun queryDeviceMatterInfo(deviceId: String, listener: ResultListener<DeviceMatterInfoBean>) {
        ApiParams(deviceMatterInfoAPI, "2.0").apply {
            sessionRequire = true
            putPostData("devId", deviceId)
            asyncRequest(this, DeviceMatterInfoBean::class.java, listener)
        }
    }

}
