/*
 * Turns an SDK device bean into a plain object that fastjson can serialize. The bean constructor
 * copies the bean's fields, adds the room name from the SDK data instance and sets a group flag
 * from a global id set. fromMap rebuilds an object through the no-arg constructor, so the rebuilt
 * object does no lookups and keeps the roomName and inGroup that the map carried.
 */
package com.valnolio.smart.custom

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.valnolio.smart.Global
import com.calverex.smart.android.device.bean.SchemaBean
import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.sdk.bean.DeviceBean

class DeviceInfo() {
    constructor(device: DeviceBean?) : this() {
        deviceId = device?.devId
        productId = device?.productBean?.id
        name = device?.name
        val room = ThingHomeSdk.getDataInstance().getDeviceRoomBean(deviceId)
        roomName = room?.name
        deviceCategory = device?.deviceCategory
        isOnline = device?.isOnline ?: false
        iconUrl = device?.iconUrl
        // toMutableMap takes a snapshot, so later changes to the map the bean returned don't show
        // up here.
        dps = device?.dps?.toMutableMap()
        // mapValues keeps each key and wraps its schema bean. A missing product or missing schema
        // info leaves null here, which replaces the empty default map.
        schemaMap = device?.productBean?.schemaInfo?.schemaMap?.mapValues {
            SchemaInfo(it.value)
        }
        schemaCodeMap = device?.productBean?.schemaInfo?.dpCodeSchemaMap?.mapValues {
            SchemaInfo(it.value)
        }
        // The flag is true only when deviceId is in Global.deviceIdInGroupSets at construction
        // time. Later changes to that set are not reflected.
        if (Global.deviceIdInGroupSets.contains(deviceId)) {
            inGroup = true
        } else {
            inGroup = false
        }
    }

    var deviceId: String? = null
    var productId:String?=null
    var name: String? = null
    var roomName: String? = null
    var deviceCategory: String? = null
    var isOnline: Boolean = false
    var iconUrl: String? = null
    var dps: Map<String, Any?>? = null
    var schemaMap: Map<String, SchemaInfo>? = HashMap()
    var schemaCodeMap: Map<String, SchemaInfo>? = HashMap()
    var inGroup:Boolean = false

    class SchemaInfo(){
        /**
         * A null bean leaves every field null, including schemaType and extContent, which the
         * no-arg constructor sets to "".
         */
        constructor(schemaBean: SchemaBean?):this(){
            id=schemaBean?.id
            code=schemaBean?.code
            name=schemaBean?.name
            mode=schemaBean?.mode
            type=schemaBean?.type
            passive=schemaBean?.passive
            property=schemaBean?.property
            schemaType=schemaBean?.schemaType
            iconname=schemaBean?.iconname
            extContent=schemaBean?.extContent
        }
        var id:String?=null
        var code:String?=null
        var name:String?=null
        var mode:String?=null
        var type:String?=null
        var passive:Boolean?=null
        var property:String?=null
        var schemaType:String?=""
        var iconname:String?=null
        var extContent:String?=""

    }

    fun toMap(): Map<String, Any>? {
        // Serializes to a JSON string and parses it back, returning the parsed object's backing
        // map of plain values.
        return JSONObject.toJSONString(this)?.let { JSON.parseObject(it).innerMap }
    }

    fun toJSONString(): String{
        return JSONObject.toJSONString(this)
    }

    companion object {
        fun fromMap(map: Map<String, Any?>): DeviceInfo {

            return JSON.parseObject(
                JSON.toJSONString(map),
                DeviceInfo::class.java
            )
        }
    }
}
