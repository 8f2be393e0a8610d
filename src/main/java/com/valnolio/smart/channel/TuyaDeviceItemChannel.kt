/*
 * Bridges one device between the home SDK and Flutter over a method channel whose name is unique
 * to that device. startListenDevice makes this object the channel's call handler and registers
 * devListener, whose callbacks drop events for other device ids. Data-point updates first refresh
 * the shared parser plugin with the SDK's cached device bean and then reach Dart through
 * invokeMethod, as online-status changes also do. Dart calls arrive at onMethodCall, which
 * publishes data points as JSON or reads switch state from the plugin's parser for this device.
 * stopListenDevice removes the handler and the listener, and Dart can trigger it too.
 */
package com.valnolio.smart.channel

import com.alibaba.fastjson.JSON
import com.valnolio.smart.Global
import com.valnolio.smart.custom.DeviceInfo
import com.calverex.sdk.core.PluginManager
import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.interior.api.IAppDpParserPlugin
import com.calverex.smart.sdk.api.IDevListener
import com.calverex.smart.sdk.api.IResultCallback
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/**
 * Joined with a device id to name the channel; channelName below repeats the same concatenation
 * that the superclass constructor receives.
 */
const val CHANNEL_DEVICE_PREFIX = "com.valnolio.launcher/tuya_device_"

/**
 * Registers on a channel named by prefix plus device id, e.g. id "abc" gives
 * "com.valnolio.launcher/tuya_device_abc", so each device gets its own channel.
 */
class TuyaDeviceItemChannel(private val messenger: BinaryMessenger, private val deviceInfo: DeviceInfo): MethodChannel(messenger, CHANNEL_DEVICE_PREFIX + deviceInfo.deviceId),
    MethodChannel.MethodCallHandler {

    val channelName = CHANNEL_DEVICE_PREFIX + deviceInfo.deviceId

    /**
     * Fetched once per instance; it is fed fresh device beans on each data-point update and is
     * read by isSwitch and isAnySwitchOn.
     */
    val plugin: IAppDpParserPlugin = PluginManager.service(IAppDpParserPlugin::class.java)

    /**
     * Network-status and device-info events are received but ignored.
     */
    private val devListener = object: IDevListener {
        override fun onDpUpdate(devId: String?, dpStr: String?) {
            if (deviceInfo.deviceId != devId)
                return
            onDeviceDpsUpdate(devId, dpStr)
        }

        override fun onRemoved(devId: String?) {
            if (deviceInfo.deviceId != devId)
                return
            // A removal produces no message on this channel; it only starts a throttled reload of
            // home details.
            Global.loadHomeDetailsThrottle()
        }

        override fun onStatusChanged(devId: String?, online: Boolean) {
            if (deviceInfo.deviceId != devId)
                return
            onDeviceOnlineStatusChanged(online)
        }

        override fun onNetworkStatusChanged(devId: String?, status: Boolean) {

        }

        override fun onDevInfoUpdate(devId: String?) {

        }

    }

    // Subscribe to device status changes
    fun startListenDevice() {
        // Until this runs, calls from Dart on this channel have no handler to reach.
        this.setMethodCallHandler(this)
        ThingHomeSdk.newDeviceInstance(deviceInfo.deviceId).registerDevListener(devListener)
    }

    // Stop subscribing to device status changes
    fun stopListenDevice() {
        this.setMethodCallHandler(null)
        // Start and stop both go through newDeviceInstance with the same device id.
        ThingHomeSdk.newDeviceInstance(deviceInfo.deviceId).unRegisterDevListener()
    }

    // Device online status change method
    fun onDeviceOnlineStatusChanged(isOnline: Boolean) {
        this.invokeMethod("onDeviceOnlineStatusChanged", isOnline)
    }

    // Device dps update method
    fun onDeviceDpsUpdate(devId: String?, dpStr: String?) {
        // The plugin is updated before Dart is told, so parser queries made after the event read
        // the new bean; if the SDK has no cached bean, the update is skipped but Dart is still
        // notified.
        ThingHomeSdk.getDataInstance().getDeviceBean(devId)?.let {
            plugin.update(it)
        }
        // dpStr is passed through as the raw string received from the SDK, not parsed.
        this.invokeMethod("onDeviceDpsUpdate", mapOf(
            "devId" to devId,
            "dpStr" to dpStr
        ))
    }

    // 控制方法
    private fun publicDpInner(dpsValue: Map<String, Any>, callback: IResultCallback) {
        // With fastjson a map such as "1" to true becomes {"1":true}, the string form publishDps
        // takes.
        val dps = JSON.toJSONString(dpsValue)
        val device = ThingHomeSdk.newDeviceInstance(deviceInfo.deviceId)
        device.publishDps(dps, callback)
    }

    private fun publicDp(call: MethodCall, result: MethodChannel.Result) {
        // The result is answered later from the SDK callback; on failure the SDK's code and
        // message are dropped and errorParams is reported instead.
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
        // Safe casts turn a missing key or a wrong type into null, so such a call is rejected
        // before anything is published.
        val isOn = data["isOn"] as? Boolean
        val switchDp = data["switchDp"] as? Int
        if (isOn == null || switchDp == null) {
            result.errorParams()
            return
        }
        // The data-point number becomes a string key: switchDp 1 with isOn true publishes
        // {"1":true}.
        publicDpInner(mapOf(switchDp.toString() to isOn), object : IResultCallback {
            override fun onError(code: String?, error: String?) {
                result.errorParams()
            }

            override fun onSuccess() {
                result.success(null)
            }
        })
    }

    // 是否存在开关
    private fun isSwitch(call: MethodCall, result: MethodChannel.Result) {
        // A null deviceId reports errorParams; a device with no parser counts as having no switch.
        deviceInfo.deviceId?.let {
            val switchDp = plugin.getParser(it)?.switchDp
            result.success(switchDp != null)
        } ?: result.errorParams()
    }

    private fun isAnySwitchOn(call: MethodCall, result: MethodChannel.Result) {
        deviceInfo.deviceId?.let {
            val switchDp = plugin.getParser(it)?.switchDp
            // True only when a switch data point exists and its switchStatus is exactly 1.
            result.success(switchDp != null && switchDp.switchStatus == 1)
        } ?: result.errorParams()
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when(call.method) {
            "stopListenDevice" -> {
                // The handler is removed before success is returned, so later Dart calls on this
                // channel find no handler.
                stopListenDevice()
                result.success(null)
            }
            "publicDp" -> publicDp(call, result)
            "switch" -> switch(call, result)
            "isSwitch" -> isSwitch(call, result)
            "isAnySwitchOn" -> isAnySwitchOn(call, result)
            else -> result.notImplemented()
        }
    }
}
