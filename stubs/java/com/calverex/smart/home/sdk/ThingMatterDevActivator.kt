// Stand-in for the vendor home SDK's Matter activator: its Matter support hands a device to the app's Matter bridge
// (Play services), starts Play services' screen when the bridge asks (as Android starts an IntentSender for a result)
// and, when Play services hands the device over, takes it onto the SDK's own fabric and answers through the bridge.
package com.calverex.smart.home.sdk

import android.app.Activity
import android.content.Context
import android.util.Log
import com.calverex.sdk.matter.activator.IMatterBridge
import com.calverex.sdk.matter.activator.SetupPayload
import com.calverex.sdk.matter.api.IMatterSupportCallback
import com.calverex.sdk.matter.bean.CommissionInfo
import com.calverex.smart.sdk.api.IResultCallback
import com.calverex.smart.sdk.api.IThingMatterSupportIntent
import com.calverex.smart.sdk.bean.ConnectDeviceBuilder
import com.google.android.gms.home.matter.commissioning.CommissioningClient

class ThingMatterDevActivator {
    val matterSupport = ThingMatterSupport()
}

class ThingMatterSupport {
    var bridge: IMatterBridge? = null
        private set

    fun registerMatterSupportBridge(bridge: IMatterBridge) {
        this.bridge = bridge
    }

    fun unregisterMatterSupportBridge() {
        bridge = null
    }

    fun connectDevice(context: Context, payload: SetupPayload, callback: IMatterSupportCallback) {
        val bridge = bridge ?: return callback.onFail("STATE_NO_SERVICE", "no Matter bridge registered")
        val builder = ConnectDeviceBuilder()
        builder.setupPayload = payload
        builder.matterSupportIntent = IThingMatterSupportIntent { sender, result ->
            CommissioningClient.startScreen(context, sender) { code, data -> result.onResult(code == Activity.RESULT_OK, data) }
        }
        bridge.connectDevice(context, builder, object : IMatterSupportCallback by callback {
            override fun onRequestAppCommission(info: CommissionInfo) {
                callback.onRequestAppCommission(info)
                val answer = object : IResultCallback {
                    override fun onSuccess() {
                        Log.i("ThingMatterSupport", "Play services took the answer")
                    }

                    override fun onError(code: String?, error: String?) {
                        Log.e("ThingMatterSupport", "answer failed: $error")
                    }
                }
                // a passcode of 0 opens no commissioning window
                if (info.passcode == 0L) {
                    bridge.sendCommissioningError("INVALID_PASSCODE", answer)
                } else {
                    bridge.sendCommissioningComplete("${info.vendorId}-${info.productId}@${info.ipAddress?.hostAddress}:${info.port}", answer)
                }
            }
        })
    }
}
