/*
 * Builds device-editing requests and sends them asynchronously through the inherited Business
 * helpers. Each method creates an ApiParams with an API name and version, adds post fields, and
 * passes it to asyncRequest or asyncArrayList together with a result type and the caller's
 * listener. Results reach the caller only through that listener. No method returns a value or
 * keeps state beyond the constant API names.
 */
package com.calverex.smart.device.edit

import android.text.TextUtils
import com.alibaba.fastjson.JSONObject
import com.calverex.smart.android.base.ApiParams
import com.calverex.smart.android.network.Business
import com.calverex.smart.device.edit.bean.ProductImageBean

class DeviceEditBusiness : Business() {
    private val deviceBasicInfoApi = "thing.m.device.info.get"
    private val deviceLocalInfoApi = "thing.m.app.local.device.info"
    private val resetDeviceIconApi = "thing.m.device.icon.reset"
    private val uploadGroupIconApi = "thing.m.device.group.icon.update"
    private val uploadDeviceInfoApi = "thing.m.device.update"
    private val deviceDefaultIconsApi = "thing.m.product.default.image.list"

    fun getDeviceBasicInfo(deviceId: String, listener: Business.ResultListener<JSONObject>){
        val apiParams = ApiParams(deviceBasicInfoApi, "1.0")
        // Marked as needing a session, as every request in this class is except the two product
        // image lists at the end.
        apiParams.isSessionRequire=true
        apiParams.putPostData("devId", deviceId)
        asyncRequest(apiParams, JSONObject::class.java, listener)
    }

    fun getDeviceLocalInfo(deviceId: String, listener: Business.ResultListener<JSONObject>){
        val apiParams = ApiParams(deviceLocalInfoApi, "1.0")
        apiParams.isSessionRequire=true
        apiParams.putPostData("devId", deviceId)
        asyncRequest(apiParams, JSONObject::class.java, listener)
    }

    fun resetDefaultIcon(deviceId: String, listener: Business.ResultListener<JSONObject>){
        val apiParams = ApiParams(resetDeviceIconApi, "1.0")
        apiParams.isSessionRequire=true
        apiParams.putPostData("devId", deviceId)
        asyncRequest(apiParams, JSONObject::class.java, listener)
    }

    fun uploadGroupIcon(groupId: Long, fileName: String, resultListener: Business.ResultListener<String>){
        val apiParams = ApiParams(uploadGroupIconApi, "1.0")
        apiParams.isSessionRequire=true
        apiParams.putPostData("groupId", groupId)
        apiParams.putPostData("icon", fileName)
        asyncRequest(apiParams, String::class.java, resultListener)
    }

    fun uploadDeviceNameAndIconForLocalFile(deviceId: String, deviceName: String, fileName: String, listener: Business.ResultListener<Boolean>) {
        // Uses version 1.3.1, not 1.0 like the others; uploadDeviceNameAndIcon sends the same
        // request but asks for a String result instead of a Boolean.
        val apiParams = ApiParams(uploadDeviceInfoApi, "1.3.1")
        apiParams.isSessionRequire=true
        apiParams.putPostData("devId", deviceId)
        // Name and icon are each optional: an empty name or an empty fileName leaves that field
        // out, so passing both empty sends only devId.
        if (!TextUtils.isEmpty(deviceName)){
            apiParams.putPostData("name", deviceName)
        }
        //去掉图标路径的首字符
        if(fileName.isNotEmpty()){
            // For example "/icons/a.png" is sent as "icons/a.png", and a one-character fileName
            // becomes an empty string.
            apiParams.putPostData("icon", fileName.substring(1))
        }
        asyncRequest(apiParams, Boolean::class.java, listener)
    }

    fun uploadDeviceNameAndIcon(deviceId: String, deviceName: String, fileName: String, listener: Business.ResultListener<String>) {
        val apiParams = ApiParams(uploadDeviceInfoApi, "1.3.1")
        apiParams.isSessionRequire=true
        apiParams.putPostData("devId", deviceId)
        if (!TextUtils.isEmpty(deviceName)){
            apiParams.putPostData("name", deviceName)
        }
        //去掉图标路径的首字符
        if(fileName.isNotEmpty()){
            apiParams.putPostData("icon", fileName.substring(1))
        }
        asyncRequest(apiParams, String::class.java, listener)
    }

    fun getDeviceDefaultIconList(productId: String, listener: Business.ResultListener<ArrayList<ProductImageBean>>) {
        val apiParams = ApiParams(deviceDefaultIconsApi, "1.0")
        // No session flag is set here, and the response is requested as a list of ProductImageBean
        // through asyncArrayList.
        apiParams.putPostData("productId", productId)
        asyncArrayList(apiParams, ProductImageBean::class.java, listener)
    }

    fun getDeviceIconListByPID(productId: String, listener: Business.ResultListener<ArrayList<ProductImageBean>>){
        // Same field and list type as getDeviceDefaultIconList, but a different API name, written
        // inline rather than kept in a field.
        val apiParams = ApiParams( "m.life.product.config.image.list", "1.0")
        apiParams.putPostData("productId", productId)
        asyncArrayList(apiParams, ProductImageBean::class.java, listener)
    }
}
