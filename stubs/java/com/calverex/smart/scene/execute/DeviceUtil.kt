// Stand-in for the vendor scene executor's device lookup in the SDK's data cache.
package com.calverex.smart.scene.execute

import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.sdk.bean.DeviceBean

object DeviceUtil {
    fun getDevice(devId: String): DeviceBean? = ThingHomeSdk.getDataInstance().getDeviceBean(devId)
}
