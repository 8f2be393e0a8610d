/*
 * Implements IDeviceInfoManager by passing each query unchanged to one DeviceInfoBusiness and
 * releasing it in onDestroy.
 */
package com.calverex.smart.device.info

import com.calverex.smart.android.network.Business

class DeviceInfoManager : IDeviceInfoManager {
    /**
     * Public and nullable, so it can be swapped or cleared; while it is null, every query and
     * onDestroy does nothing and the listener is not called.
     */
    var deviceInfoBusiness: DeviceInfoBusiness? = DeviceInfoBusiness()

    override fun queryDeviceInfo(
        deviceId: String,
        listener: Business.ResultListener<DeviceInfoBean>
    ) {
        deviceInfoBusiness?.queryDeviceInfo(deviceId,listener)
    }

    override fun queryMeshSubDeviceInfo(
        meshId: String,
        deviceId: String,
        listener: Business.ResultListener<DeviceInfoBean>
    ) {
        deviceInfoBusiness?.queryMeshSubDeviceInfo(meshId,deviceId,listener)
    }

    override fun queryDeviceMatterInfo(
        deviceId: String,
        listener: Business.ResultListener<DeviceMatterInfoBean>
    ) {
        deviceInfoBusiness?.queryDeviceMatterInfo(deviceId, listener)
    }

    override fun onDestroy() {
        deviceInfoBusiness?.onDestroy()
    }


}
