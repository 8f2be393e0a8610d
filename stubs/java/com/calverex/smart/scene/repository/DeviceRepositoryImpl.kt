// Stand-in for the vendor scene repository of device data: a gateway's "standardInfo" in the
// stand-in cloud holds its group id and the next free scene id, which each request takes.
package com.calverex.smart.scene.repository

import com.calverex.smart.scene.model.device.StandardSceneInfo
import com.calverex.smart.scene.repository.api.DeviceRepository
import standin.cloud.Cloud

class DeviceRepositoryImpl : DeviceRepository {
    override suspend fun getStandardInfo(gwIds: List<String>): List<StandardSceneInfo>? = gwIds.mapNotNull { gwId ->
        Cloud.device(gwId)?.getJSONObject("standardInfo")?.let {
            val sid = it.getIntValue("sid")
            it["sid"] = sid + 1
            StandardSceneInfo(arrayOf(sid, it.getIntValue("gid"), gwId))
        }
    }
}
