// Stand-in for the activator core kit's scan callback.
package com.calverex.smart.activator.core.kit.callback

import com.calverex.smart.activator.core.kit.bean.ThingActivatorScanDeviceBean
import com.calverex.smart.activator.core.kit.bean.ThingActivatorScanFailureBean

interface ThingActivatorScanCallback {
    fun scanFailure(failureBean: ThingActivatorScanFailureBean)
    fun deviceFound(deviceBean: ThingActivatorScanDeviceBean)
    fun deviceUpdate(deviceBean: ThingActivatorScanDeviceBean)
    fun deviceRepeat(deviceBean: ThingActivatorScanDeviceBean)
    fun scanFinish()
}
