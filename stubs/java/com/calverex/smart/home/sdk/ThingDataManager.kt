// Stand-in for the vendor home SDK's data cache: devices, groups and rooms of the stand-in cloud.
package com.calverex.smart.home.sdk

import com.alibaba.fastjson.JSONObject
import com.calverex.smart.home.sdk.bean.RoomBean
import com.calverex.smart.sdk.bean.DeviceBean
import com.calverex.smart.sdk.bean.GroupBean
import standin.cloud.Beans
import standin.cloud.Cloud

class ThingDataManager {
    fun getDeviceBean(devId: String?): DeviceBean? = Cloud.device(devId)?.let { Beans.device(it) }

    fun getGroupBean(groupId: Long): GroupBean? = Cloud.group(groupId)?.let { Beans.group(it) }

    fun getHomeDeviceList(homeId: Long): List<DeviceBean> =
        Cloud.home(homeId)?.let { home -> Cloud.list(home, "devices").map { Beans.device(it as JSONObject) } } ?: emptyList()

    fun getHomeGroupList(homeId: Long): MutableList<GroupBean> =
        Cloud.home(homeId)?.let { home -> Cloud.list(home, "groups").map { Beans.group(it as JSONObject) } }?.toMutableList() ?: mutableListOf()

    fun getHomeRoomList(homeId: Long): List<RoomBean> =
        Cloud.home(homeId)?.let { home -> Cloud.list(home, "rooms").map { Beans.room(it as JSONObject) } } ?: emptyList()

    fun getRoomDeviceList(roomId: Long): List<DeviceBean> =
        Cloud.allDevices().map { it.second }.filter { it.getLongValue("roomId") == roomId }.map { Beans.device(it) }

    fun getRoomGroupList(roomId: Long): MutableList<GroupBean> =
        Cloud.allGroups().map { it.second }.filter { it.getLongValue("roomId") == roomId }.map { Beans.group(it) }.toMutableList()

    fun getDeviceRoomBean(devId: String?): RoomBean? = room(Cloud.homeOfDevice(devId), Cloud.device(devId))

    fun getGroupRoomBean(groupId: Long): RoomBean? =
        room(Cloud.allGroups().firstOrNull { it.second.getLongValue("id") == groupId }?.first, Cloud.group(groupId))

    private fun room(home: JSONObject?, item: JSONObject?): RoomBean? {
        val roomId = item?.getLong("roomId") ?: return null
        return home?.let { Cloud.list(it, "rooms") }?.map { it as JSONObject }
            ?.firstOrNull { it.getLongValue("roomId") == roomId }?.let { Beans.room(it) }
    }
}
