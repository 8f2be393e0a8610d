// Stand-in for the vendor scene bundle's device lookup: devices and groups of the SDK's data cache.
package com.calverex.smart.scene.business.util

import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.sdk.bean.DeviceBean

object DeviceUtil {
    fun getDevice(devId: String): DeviceBean? = ThingHomeSdk.getDataInstance().getDeviceBean(devId)

    /** The group's devices, or null when there is no such group. */
    fun getGroupDevices(groupId: Long): List<DeviceBean>? = ThingHomeSdk.getDataInstance().getGroupBean(groupId)?.deviceBeans
}
