/*
 * Fetches a device's cloud description as DeviceInfoBean, either directly or as a sub-device
 * within meshId, and its Matter pairing data.
 */
package com.calverex.smart.device.info

import com.calverex.smart.android.network.Business

interface IDeviceInfoManager {
    fun queryDeviceInfo(deviceId: String, listener: Business.ResultListener<DeviceInfoBean>)

    fun queryMeshSubDeviceInfo(meshId: String, deviceId: String, listener: Business.ResultListener<DeviceInfoBean>)

    fun queryDeviceMatterInfo(deviceId: String, listener: Business.ResultListener<DeviceMatterInfoBean>)

    fun onDestroy()
}
