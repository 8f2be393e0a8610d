/*
 * Implements IDeviceEditManager by forwarding every call unchanged to one DeviceEditBusiness
 * created at construction. Callers therefore get the same asynchronous, listener-based results.
 * onDestroy passes through to that same instance.
 */
package com.calverex.smart.device.edit

import com.alibaba.fastjson.JSONObject
import com.calverex.smart.android.network.Business
import com.calverex.smart.device.edit.bean.ProductImageBean

class DeviceEditManager : IDeviceEditManager {
    /**
     * Public and nullable: if it is set to null, every forwarding call below, onDestroy included,
     * silently does nothing and the listener is never called.
     */
    var deviceEditBusiness: DeviceEditBusiness? = null

    init {
        deviceEditBusiness = DeviceEditBusiness()
    }

    override fun getDeviceBasicInfo(deviceId: String, listener: Business.ResultListener<JSONObject>) {
        deviceEditBusiness?.getDeviceBasicInfo(deviceId, listener)
    }

    override fun getDeviceLocalInfo(deviceId: String, listener: Business.ResultListener<JSONObject>) {
        deviceEditBusiness?.getDeviceLocalInfo(deviceId, listener)
    }

    override fun resetDefaultIcon(deviceId: String, listener: Business.ResultListener<JSONObject>) {
        deviceEditBusiness?.resetDefaultIcon(deviceId, listener)
    }

    override fun uploadGroupIcon(groupId: Long, fileName: String, listener: Business.ResultListener<String>) {
        deviceEditBusiness?.uploadGroupIcon(groupId, fileName, listener)
    }

    /**
     * Both name-and-icon uploads reach the same API, so choose between them by the result type the
     * listener expects: String here, Boolean for the local-file variant.
     */
    override fun uploadDeviceNameAndIcon(deviceId: String, deviceName: String, fileName: String, listener: Business.ResultListener<String>) {
        deviceEditBusiness?.uploadDeviceNameAndIcon(deviceId, deviceName, fileName, listener)
    }

    override fun uploadDeviceNameAndIconForLocalFile(deviceId: String, deviceName: String, fileName: String, listener: Business.ResultListener<Boolean>){
        deviceEditBusiness?.uploadDeviceNameAndIconForLocalFile(deviceId, deviceName, fileName, listener)
    }
    override fun getDeviceDefaultIconList(productId: String, listener: Business.ResultListener<ArrayList<ProductImageBean>>) {
        deviceEditBusiness?.getDeviceDefaultIconList(productId, listener)
    }

    override fun getDeviceIconListByPID(productId: String, listener: Business.ResultListener<ArrayList<ProductImageBean>>){
        deviceEditBusiness?.getDeviceIconListByPID(productId, listener)
    }

    /**
     * Forwards teardown to the Business instance; the field is not cleared, so the manager keeps
     * holding that same instance afterwards.
     */
    override fun onDestroy() {
        deviceEditBusiness?.onDestroy()
    }
}
