/*
 * Requests behind editing a device or group: reading a device's basic and local info as raw
 * JSONObjects, restoring its default icon, and uploading a group icon or a device's name and icon.
 * It also fetches the icons a product offers as ProductImageBean lists. Answers arrive through
 * each Business.ResultListener.
 */
package com.calverex.smart.device.edit

import com.alibaba.fastjson.JSONObject
import com.calverex.smart.android.network.Business
import com.calverex.smart.device.edit.bean.ProductImageBean

interface IDeviceEditManager {
    fun getDeviceBasicInfo(deviceId: String, listener: Business.ResultListener<JSONObject>)

    fun getDeviceLocalInfo(deviceId: String, listener: Business.ResultListener<JSONObject>)

    fun resetDefaultIcon(deviceId: String, listener: Business.ResultListener<JSONObject>)

    /**
     * Groups are addressed by a Long id, while devices use a String id.
     */
    fun uploadGroupIcon(groupId: Long, fileName: String, listener: Business.ResultListener<String>)

    fun uploadDeviceNameAndIcon(deviceId: String, deviceName: String, fileName: String, listener: Business.ResultListener<String>)

    /**
     * Takes the same inputs as uploadDeviceNameAndIcon but answers a Boolean instead of a String.
     */
    fun uploadDeviceNameAndIconForLocalFile(deviceId: String, deviceName: String, fileName: String, listener: Business.ResultListener<Boolean>)

    fun getDeviceDefaultIconList(productId: String, listener: Business.ResultListener<ArrayList<ProductImageBean>>)

    fun getDeviceIconListByPID(productId: String, listener: Business.ResultListener<ArrayList<ProductImageBean>>)

    fun onDestroy()
}
