// Stand-in for the vendor scene repository API that runs and watches devices.
package com.calverex.smart.scene.repository.api

import com.calverex.smart.scene.model.action.SceneAction
import com.calverex.smart.scene.model.device.StandardSceneInfo
import com.calverex.smart.sdk.bean.DeviceBean

interface ExtRepository {
    /** True when every dp given is write-only, so the device never reports it. */
    fun isModeWR(devId: String, dps: Map<String, Any?>): Boolean

    /** True when the device already holds these dp values. */
    fun isDeviceDpOk(devId: String, dps: Map<String, Any?>): Boolean

    fun executeDeviceDp(action: SceneAction)

    fun getDevice(devId: String): DeviceBean?

    fun registerDevReport(devId: String, onReport: (Map<String, Any?>) -> Unit)

    fun unregisterDevReport(devId: String)

    /** Stores (add) or removes (delete) the standard scene on the device; false when it cannot be reached. */
    fun sendStandardScene(type: Int, devId: String, info: StandardSceneInfo): Boolean
}
