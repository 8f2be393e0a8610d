/*
 * Copies an SDK group bean into a snapshot that fastjson can serialize, and wraps each member
 * device as a DeviceInfo with its own room name and group flag. fromMap uses the no-arg
 * constructor, so keys absent from the map keep the field defaults. toMap is open and GroupInfo
 * and RoomInfo override it.
 */
package com.valnolio.smart.custom

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.calverex.smart.sdk.bean.GroupBean

open class GroupInfoInner() {
    constructor(group: GroupBean?) : this() {
        // A null group or null id gives "", and GroupInfo checks for that before it parses the id
        // as a number.
        groupId = group?.id?.toString() ?: ""
        name = group?.name
        isShare = group?.isShare
        productId = group?.productId
        iconUrl = group?.iconUrl
        time = group?.time
        localId = group?.localId
        category = group?.category

        devIds = group?.devIds
        // Each DeviceInfo constructor queries the SDK for a room, so a group of n devices costs n
        // lookups.
        deviceList = group?.deviceBeans?.map { device -> DeviceInfo(device) }
        meshId = group?.meshId
        displayOrder = group?.displayOrder
        homeDisplayOrder = group?.homeDisplayOrder
        groupKey = group?.groupKey
        standard = group?.isStandard
        dpName = group?.dpName
        dps = group?.dps
        pv = group?.pv
        localKey = group?.localKey
        groupType = group?.groupType
        dpCodes = group?.dpCodes
        deviceNum = group?.deviceNum
    }

    /**
     * These defaults survive only on the no-arg path. When the group is null, the bean constructor
     * sets groupId to "" and the others to null.
     */
    var groupId: String? = ""
    var isShare: Boolean? = false
    var time: Long? = 0
    var displayOrder: Int? = 0
    var homeDisplayOrder: Int? = 0
    var standard: Boolean? = false
    var groupType: Int? = 0
    var deviceNum: Int? = 0
    var name: String? = null
    var productId: String? = null
    var iconUrl: String? = null
    var localId: String? = null
    var category: String? = null
    var devIds: List<String>? = null
    var deviceList: List<DeviceInfo>? = null
    var meshId: String? = null
    var groupKey: String? = null
    var dpName: Map<String, String>? = null
    var dps: Map<String, Any?>? = null
    var pv: String? = null
    var localKey: String? = null
    var dpCodes: Map<String, Any?>? = null

    companion object {
        fun fromMap(map: Map<String, Any?>): GroupInfoInner {
            return JSON.parseObject(JSON.toJSONString(map), GroupInfoInner::class.java)
        }
    }

    open fun toMap(): Map<String, Any>? {
        return JSONObject.toJSONString(this)?.let { JSON.parseObject(it).innerMap }
    }
}
