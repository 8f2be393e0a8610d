/*
 * Adds the room's groups to the room snapshot, fetched from the SDK data instance by the id that
 * RoomInfoInner sets. Even the no-arg constructor runs this lookup, on an empty RoomBean.
 */
package com.valnolio.smart.custom

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.home.sdk.bean.RoomBean

class RoomInfo(room: RoomBean) : RoomInfoInner(room) {
    constructor() : this(RoomBean())

    var groups: List<GroupInfoInner>? = null

    init {
        val dataInstance = ThingHomeSdk.getDataInstance()
        val listGroups = dataInstance.getRoomGroupList(id)
        groups = listGroups?.map { group -> GroupInfoInner(group) }
    }

    override fun toMap(): MutableMap<String, Any>? {
        return JSONObject.toJSONString(this)?.let { JSON.parseObject(it).innerMap }
    }
}
