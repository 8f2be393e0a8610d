// Stand-in for the vendor scene bundle's home and room lookup.
package com.calverex.smart.scene.business.util

import com.calverex.smart.api.MicroContext
import com.calverex.smart.commonbiz.bizbundle.family.api.AbsBizBundleFamilyService
import com.calverex.smart.home.sdk.ThingHomeSdk

object RelationUtil {
    fun queryRoomNameByDevice(devId: String): List<String> = listOfNotNull(ThingHomeSdk.getDataInstance().getDeviceRoomBean(devId)?.name)

    fun queryRoomNameByGroup(groupId: Long): List<String> = listOfNotNull(ThingHomeSdk.getDataInstance().getGroupRoomBean(groupId)?.name)

    /** The current home. */
    fun getRelationId(): Long =
        MicroContext.findServiceByInterface<AbsBizBundleFamilyService>(AbsBizBundleFamilyService::class.java.name)?.currentHomeId ?: 0L
}
