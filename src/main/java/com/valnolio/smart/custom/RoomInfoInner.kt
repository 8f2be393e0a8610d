/*
 * Builds a room snapshot from a RoomBean: its id, its name with a fixed fallback, and its devices
 * looked up by id and wrapped as DeviceInfo.
 */
package com.valnolio.smart.custom

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.home.sdk.bean.RoomBean

open class RoomInfoInner {
    val id: Long
    var name: String
    var devices : MutableList<DeviceInfo>?
    constructor(room: RoomBean) {
        id = room.roomId
        name = room.name ?: "未命名"
        // Stays null, not empty, when the SDK returns no list for this id.
        devices = ThingHomeSdk.getDataInstance().getRoomDeviceList(id)?.map { device -> DeviceInfo(device) }?.toMutableList()
    }
    constructor(): this(RoomBean())
    open fun toMap(): MutableMap<String, Any>? {
        val jsonString = JSONObject.toJSONString(this) ?: return null
        return JSON.parseObject(jsonString).innerMap
    }
}
