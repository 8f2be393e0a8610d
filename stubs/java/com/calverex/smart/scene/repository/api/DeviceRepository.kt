// Stand-in for the vendor scene repository API of device data held by the cloud.
package com.calverex.smart.scene.repository.api

import com.calverex.smart.scene.model.device.StandardSceneInfo

interface DeviceRepository {
    /** The standard scene info that the cloud gives out for each gateway; gateways without any are left out. */
    suspend fun getStandardInfo(gwIds: List<String>): List<StandardSceneInfo>?
}
