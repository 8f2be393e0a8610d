/*
 * Builds a home snapshot from an SDK home bean and loads the home's device list and room list
 * through the SDK data instance as wrappers during construction.
 */
package com.valnolio.smart.custom

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.home.sdk.bean.HomeBean

class HomeInfo(home: HomeBean) {
    constructor() : this(HomeBean())

    val id: Long = home.homeId
    var name: String = home.name ?: "未命名"
    var rooms: List<RoomInfo>? = null
    var allDevices: List<DeviceInfo>? = null

    /**
     * This block runs after id is set because it follows id in declaration order. Moved above id,
     * it would query with an unset id.
     */
    init {
        val dataInstance = ThingHomeSdk.getDataInstance()
        val listDevices = dataInstance.getHomeDeviceList(id)
        allDevices = listDevices?.map { device -> DeviceInfo(device) }
        val listRoom = dataInstance.getHomeRoomList(id)
        rooms = listRoom?.map { room -> RoomInfo(room) }
    }

    fun toMap(): Map<String, Any>? {
        return JSONObject.toJSONString(this)?.let { JSON.parseObject(it).innerMap }
    }

    fun toJSONString(): String{
        return JSONObject.toJSONString(this)
    }
}
