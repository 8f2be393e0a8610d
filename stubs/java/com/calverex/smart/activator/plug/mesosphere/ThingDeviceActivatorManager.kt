// Stand-in for the vendor activator bundle's entry: the pairing screens are not rebuilt; a device
// that is paired is reported to the
// listeners as the pairing screen would report it (devicesAdded).
package com.calverex.smart.activator.plug.mesosphere

import android.app.Activity
import com.calverex.smart.activator.plug.mesosphere.api.IThingDeviceActiveListener
import standin.cloud.SdkServices

object ThingDeviceActivatorManager {
    val listeners = ArrayList<IThingDeviceActiveListener>()

    @JvmStatic
    fun startDeviceActiveAction(activity: Activity) = SdkServices.screen("device pairing")

    @JvmStatic
    fun addListener(listener: IThingDeviceActiveListener) {
        listeners.add(listener)
    }

    fun devicesAdded(devIds: List<String>) = listeners.toList().forEach { it.onDevicesAdd(devIds.toMutableList()) }
}
