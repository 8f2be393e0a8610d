// Stand-in for the vendor home SDK's handle of one group: publishing dps sets them on the group and
// its member devices in the stand-in cloud and reports back to the listeners.
package com.calverex.smart.home.sdk

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.calverex.smart.sdk.api.IGroupListener
import com.calverex.smart.sdk.api.IResultCallback
import standin.cloud.Cloud

class ThingGroup(private val groupId: Long) {
    fun registerGroupListener(listener: IGroupListener) {
        listeners[groupId] = listener
    }

    fun unRegisterGroupListener() {
        listeners.remove(groupId)
    }

    fun publishDps(dps: String, callback: IResultCallback) {
        val group = Cloud.group(groupId)
        val values = try { JSON.parseObject(dps) } catch (e: Exception) { null }
        when {
            group == null -> callback.onError("GROUP_NOT_EXISTS", "no such group: $groupId")
            values == null -> callback.onError("DPS_INVALID", "dps are not a JSON object: $dps")
            else -> {
                Cloud.list(group, "devIds").mapNotNull { Cloud.device(it as String) }
                    .filter { it.getBoolean("online") != false }
                    .forEach { Cloud.applyDps(it, values) }
                (group.getJSONObject("dps") ?: JSONObject().also { group["dps"] = it }).putAll(values)
                listeners[groupId]?.onDpUpdate(groupId, values.toJSONString())
                callback.onSuccess()
            }
        }
    }

    companion object {
        /** One listener per group id, as the SDK keeps them. */
        val listeners = HashMap<Long, IGroupListener>()
    }
}
