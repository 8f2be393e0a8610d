/*
 * Mirrors the device channel for a device group, on a channel named from the group id. GroupInfo
 * stores the id as a string, but the SDK takes a Long, so each SDK call converts it with toLong
 * and uses 0 when the id is null. startListenGroup sets this object as the call handler and
 * registers groupListener; data-point updates for this group refresh the parser plugin and reach
 * Dart as onGroupDpsUpdate. Dart can publish raw data points or flip one switch data point, and
 * the "stopListen" command removes the handler and the listener.
 */
package com.valnolio.smart.channel

import com.alibaba.fastjson.JSON
import com.valnolio.smart.custom.GroupInfo
import com.calverex.sdk.core.PluginManager
import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.interior.api.IAppDpParserPlugin
import com.calverex.smart.sdk.api.IGroupListener
import com.calverex.smart.sdk.api.IResultCallback
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

const val CHANNEL_GROUP_PREFIX = "com.valnolio.launcher/tuya_group_"

class TuyaGroupItemChannel(private val messenger: BinaryMessenger, private val groupInfo: GroupInfo): MethodChannel(messenger, CHANNEL_GROUP_PREFIX + groupInfo.groupId),
    MethodChannel.MethodCallHandler {
    /**
     * Same string as the name given to the superclass.
     */
    val channelName = CHANNEL_GROUP_PREFIX + groupInfo.groupId

    val plugin: IAppDpParserPlugin = PluginManager.service(IAppDpParserPlugin::class.java)

    /**
     * Only onDpUpdate acts; the Long id is turned into a string for comparison, so 42L matches
     * "42".
     */
    private val groupListener = object: IGroupListener {
        override fun onGroupInfoUpdate(groupId: Long) {
        }

        override fun onGroupRemoved(groupId: Long) {
        }

        override fun onDpUpdate(groupId: Long, dps: String?) {
            if (groupInfo.groupId != groupId.toString())
                return
            onGroupDpsUpdate(groupId.toString(), dps)
        }

        override fun onDpCodeUpdate(groupId: Long, dpCodeMap: MutableMap<String, Any>?) {
            TODO("Not yet implemented")
        }

    }

    // Subscribe to group status changes
    fun startListenGroup() {
        this.setMethodCallHandler(this)
        // A null group id falls back to 0 here and in every other SDK call below.
        ThingHomeSdk.newGroupInstance(groupInfo.groupId?.toLong() ?: 0).registerGroupListener(groupListener)
    }

    // Stop subscribing to group status changes
    fun stopListenGroup() {
        this.setMethodCallHandler(null)
        ThingHomeSdk.newGroupInstance(groupInfo.groupId?.toLong() ?: 0).unRegisterGroupListener()
    }

    // Group dps update method
    fun onGroupDpsUpdate(groupId: String?, dpStr: String?) {
        // As in the device channel, the plugin is updated before Dart is notified, and a missing
        // cached bean skips only the update.
        ThingHomeSdk.getDataInstance().getGroupBean(groupId?.toLong() ?: 0)?.let {
            plugin.update(it)
        }
        this.invokeMethod("onGroupDpsUpdate", mapOf(
            "groupId" to groupId,
            "dpStr" to dpStr
        ))
    }

    // 控制方法
    private fun publicDpInner(dpsValue: Map<String, Any>, callback: IResultCallback) {
        val dps = JSON.toJSONString(dpsValue)
        // Publishing goes to the whole group through a group instance, not to a single device.
        ThingHomeSdk.newGroupInstance(groupInfo.groupId?.toLong() ?: 0).publishDps(dps, callback)
    }

    private fun publicDp(call: MethodCall, result: MethodChannel.Result) {
        // Completes asynchronously from the SDK callback; SDK error details are discarded in
        // favour of errorParams.
        publicDpInner(call.arguments as Map<String, Any>, object : IResultCallback {
            override fun onError(code: String?, error: String?) {
                result.errorParams()
            }

            override fun onSuccess() {
                result.success(null)
            }
        })
    }

    private fun switch(call: MethodCall, result: MethodChannel.Result) {
        val data = call.arguments as Map<String, Any>
        val isOn = data["isOn"] as? Boolean
        // A missing or mistyped isOn or switchDp rejects the call without publishing.
        val switchDp = data["switchDp"] as? Int
        if (isOn == null || switchDp == null) {
            result.errorParams()
            return
        }
        // For example, switchDp 20 with isOn false publishes {"20":false} to the group.
        publicDpInner(mapOf(switchDp.toString() to isOn), object : IResultCallback {
            override fun onError(code: String?, error: String?) {
                result.errorParams()
            }

            override fun onSuccess() {
                result.success(null)
            }
        })
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        // The stop command here is "stopListen", not the device channel's "stopListenDevice";
        // switch-state queries are not handled and fall to notImplemented.
        when(call.method) {
            "stopListen" -> {
                stopListenGroup()
                result.success(null)
            }
            "publicDp" -> publicDp(call, result)
            "switch" -> switch(call, result)
            else -> result.notImplemented()
        }
    }
}
