// Stand-in for the vendor activator bundle's entry: the pairing screens are not rebuilt. Pairing
// takes the first device waiting in the cloud's data ("pendingDevices"), adds it to the current
// home after a second, and reports it to the listeners as the pairing screen would.
package com.calverex.smart.activator.plug.mesosphere

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.alibaba.fastjson.JSONObject
import com.calverex.smart.activator.plug.mesosphere.api.IThingDeviceActiveListener
import com.calverex.smart.api.MicroContext
import com.calverex.smart.commonbiz.bizbundle.family.api.AbsBizBundleFamilyService
import standin.cloud.Cloud
import standin.cloud.SdkServices

object ThingDeviceActivatorManager {
    val listeners = ArrayList<IThingDeviceActiveListener>()

    @JvmStatic
    fun startDeviceActiveAction(activity: Activity) {
        SdkServices.screen("device pairing")
        Handler(Looper.getMainLooper()).postDelayed({
            val homeId = MicroContext.findServiceByInterface<AbsBizBundleFamilyService>(AbsBizBundleFamilyService::class.java.name).currentHomeId
            val home = Cloud.home(homeId) ?: return@postDelayed
            val device = Cloud.list(Cloud.state, "pendingDevices").removeFirstOrNull() as JSONObject? ?: return@postDelayed
            Cloud.list(home, "devices").add(device)
            listeners.toList().forEach { it.onDevicesAdd(mutableListOf(device.getString("devId"))) }
        }, 1000)
    }

    @JvmStatic
    fun addListener(listener: IThingDeviceActiveListener) {
        listeners.add(listener)
    }
}
