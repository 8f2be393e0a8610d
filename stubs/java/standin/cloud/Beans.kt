// Part of the stand-in cloud: turns its JSON state into the SDK's beans.
package standin.cloud

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.calverex.smart.android.device.bean.SchemaBean
import com.calverex.smart.android.user.bean.User
import com.calverex.smart.home.sdk.bean.HomeBean
import com.calverex.smart.home.sdk.bean.RoomBean
import com.calverex.smart.scene.model.NormalScene
import com.calverex.smart.sdk.bean.DeviceBean
import com.calverex.smart.sdk.bean.GroupBean

object Beans {
    fun user(json: JSONObject): User = User().apply {
        uid = json.getString("uid")
        username = json.getString("mobile") ?: json.getString("email")
        mobile = json.getString("mobile")
        email = json.getString("email")
        phoneCode = json.getString("countryCode")
        nickName = json.getString("nickName")
        headPic = json.getString("headPic")
        timezoneId = json.getString("timezoneId")
        sid = Cloud.sessionUid?.let { "sid-$it" }
        regFrom = 0
        userType = 1
    }

    fun device(json: JSONObject): DeviceBean {
        val bean = JSON.toJavaObject(json, DeviceBean::class.java)
        bean.isOnline = json.getBoolean("online") ?: true
        bean.deviceCategory = bean.deviceCategory ?: bean.category
        bean.productBean.id = bean.productId
        json.getJSONArray("schema")?.forEach {
            val schema = JSON.toJavaObject(it as JSONObject, SchemaBean::class.java)
            if (it["property"] !is String) schema.property = it.getString("property")
            bean.productBean.schemaInfo.schemaMap[schema.id] = schema
            bean.productBean.schemaInfo.dpCodeSchemaMap[schema.code] = schema
        }
        return bean
    }

    fun group(json: JSONObject): GroupBean {
        val bean = JSON.toJavaObject(json, GroupBean::class.java)
        bean.deviceBeans = bean.devIds.mapNotNull { Cloud.device(it)?.let(::device) }
        return bean
    }

    fun room(json: JSONObject): RoomBean = RoomBean().apply {
        roomId = json.getLongValue("roomId")
        name = json.getString("name")
    }

    fun home(json: JSONObject): HomeBean = HomeBean().apply {
        homeId = json.getLongValue("homeId")
        name = json.getString("name")
        rooms = Cloud.list(json, "rooms").map { room(it as JSONObject) }
        deviceList = Cloud.list(json, "devices").map { device(it as JSONObject) }
        groupList = Cloud.list(json, "groups").map { group(it as JSONObject) }
    }

    fun scene(json: JSONObject): NormalScene = JSON.toJavaObject(json, NormalScene::class.java)
}
