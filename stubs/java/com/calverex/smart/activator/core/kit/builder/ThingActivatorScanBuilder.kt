// Stand-in for the activator core kit's scan request.
package com.calverex.smart.activator.core.kit.builder

import android.content.Context
import com.calverex.smart.activator.core.kit.constant.ThingActivatorScanType
import com.calverex.smart.android.ble.api.ScanType

class ThingActivatorScanBuilder {
    var context: Context? = null
    var scanTypeList: List<ThingActivatorScanType> = emptyList()
    var blueScanDeviceTypeList: List<ScanType> = emptyList()
    var extensions: Map<String, Any?> = emptyMap()
    var millisTimeOut: Long = 0
}
