/*
 * Wraps two accessory endpoints as asynchronous requests. Each builds an ApiParams with an API
 * name and version "1.0", adds post fields, and hands it to the Business helper. The helper
 * delivers the parsed list or a success flag to the listener.
 */
package com.calverex.smart.device.accessories

import com.calverex.smart.android.base.ApiParams
import com.calverex.smart.android.network.Business
import com.calverex.smart.device.accessories.bean.AccessoryBean

class DeviceAccessoriesBusiness: Business() {

    fun queryDeviceFittingList(deviceId : String, listener: ResultListener<ArrayList<AccessoryBean>>) {
        val apiParams = ApiParams("thing.m.device.fittings.list","1.0")
        apiParams.putPostData("devId", deviceId)
        asyncArrayList(apiParams,AccessoryBean::class.java,listener)
    }
    
    fun deleteDeviceFitting(deviceId: String, mac : String, bizType : Int ,listener: ResultListener<Boolean>) {
        val apiParams = ApiParams("thing.m.device.fittings.single.delete","1.0")
        apiParams.putPostData("devId", deviceId)
        // The MAC address is sent under the field name "key".
        apiParams.putPostData("key", mac)
        apiParams.putPostData("bizType", bizType)
        asyncRequestBoolean(apiParams,listener)
    }
}
