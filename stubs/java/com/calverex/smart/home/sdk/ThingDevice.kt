// Stand-in for the vendor home SDK's handle of one device: publishing dps changes the device's
// state in the stand-in cloud and reports back to its listeners.
package com.calverex.smart.home.sdk

import com.alibaba.fastjson.JSON
import com.calverex.smart.sdk.api.IDevListener
import com.calverex.smart.sdk.api.IResultCallback
import standin.cloud.Cloud

class ThingDevice(private val devId: String?) {
    fun registerDevListener(listener: IDevListener) {
        listeners[devId ?: return] = listener
    }

    fun unRegisterDevListener() {
        listeners.remove(devId)
    }

    fun publishDps(dps: String, callback: IResultCallback) {
        val device = Cloud.device(devId)
        when {
            device == null -> callback.onError("DEVICE_NOT_EXISTS", "no such device: $devId")
            device.getBoolean("online") == false -> callback.onError("DEVICE_OFFLINE", "device is offline")
            else -> {
                val values = try { JSON.parseObject(dps) } catch (e: Exception) { null }
                if (values == null || !Cloud.applyDps(device, values)) {
                    callback.onError("DPS_INVALID", "dps do not fit the device's schema: $dps")
                } else {
                    callback.onSuccess()
                }
            }
        }
    }

    companion object {
        /** One listener per device id, as the SDK keeps them. */
        val listeners = HashMap<String, IDevListener>()
    }
}
