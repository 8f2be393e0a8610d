/*
 * Extends the group snapshot with the group's room, which the bean constructor fetches from the
 * SDK data instance. fromMap rebuilds an object through the no-arg constructor, which skips that
 * lookup.
 */
package com.valnolio.smart.custom

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.sdk.bean.GroupBean

open class GroupInfo : GroupInfoInner {
    constructor() : super()

    constructor(group: GroupBean?) : super(group) {
        // The room lookup needs a numeric id (a missing group gives ""). room stays null when no
        // room is found.
        if(!groupId.isNullOrEmpty()){
            val dataInstance = ThingHomeSdk.getDataInstance()
            val room = dataInstance.getGroupRoomBean(groupId!!.toLong())
            if (room != null) {
                this@GroupInfo.room = RoomInfoInner(room)
            }
        }

    }

    /**
     * This initializer runs before the bean constructor's body, so a room found there is not
     * overwritten.
     */
    var room: RoomInfoInner? = null

    companion object {
        fun fromMap(map: Map<String, Any?>): GroupInfo {
            return JSON.parseObject(JSON.toJSONString(map), GroupInfo::class.java)
        }
    }

    override fun toMap(): Map<String, Any>? {
        return JSONObject.toJSONString(this)?.let { JSON.parseObject(it).innerMap }
    }
}
