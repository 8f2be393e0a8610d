/*
 * Implements IDeviceGroupManager by passing each call, with its arguments unchanged, to a
 * DeviceGroupBusiness instance, so request building and response handling live there. The business
 * object is created at construction but held in a public, nullable var. Each method reaches it
 * through a safe call, so after the field is set to null every request is skipped and its listener
 * is never called. onDestroy forwards teardown to the business object without clearing the field.
 */
package com.calverex.smart.device.group

import com.calverex.smart.android.device.bean.GroupDeviceRespBean
import com.calverex.smart.android.network.Business
import com.calverex.smart.home.sdk.callback.IThingResultCallback
import com.calverex.smart.interior.device.bean.GroupRespBean
import com.calverex.smart.sdk.bean.GroupDeviceBean

class DeviceGroupManager : IDeviceGroupManager {

    /**
     * Replaceable from outside, for example with another instance; null turns every method below
     * into a no-op.
     */
    var deviceGroupBusiness: DeviceGroupBusiness? = DeviceGroupBusiness()

    override fun getMeshGroupLocalId(
        meshId: String,
        type: String,
        listener: Business.ResultListener<String>
    ) {
        deviceGroupBusiness?.getMeshGroupLocalId(meshId, type, listener)
    }

    override fun queryStandardGroupDeviceList(
        gid: Long,
        productId: String,
        groupId: Long,
        meshId: String,
        listener: IThingResultCallback<List<GroupDeviceBean>>
    ) {
        // The IThingResultCallback goes through unwrapped, and DeviceGroupBusiness adapts it.
        deviceGroupBusiness?.queryStandardGroupDeviceList(gid, productId, groupId, meshId, listener)
    }

    override fun createZigbeeStandardGroup(
        gId: Long,
        groupName: String,
        productId: String,
        meshId: String,
        devIds: List<String>,
        listener: Business.ResultListener<GroupRespBean>
    ) {
        deviceGroupBusiness?.createZigbeeStandardGroup(gId, groupName, productId, meshId, devIds, listener)
    }

    override fun queryZigbeeOrSigMeshGroupDeviceList(
        type: Int,
        gid: Long,
        devId: String,
        meshId: String,
        categoryCode: String,
        codeList: List<String>,
        pccList: List<String>,
        listener: Business.ResultListener<ArrayList<GroupDeviceRespBean>>
    ) {
        deviceGroupBusiness?.queryZigbeeOrSigMeshGroupDeviceList(type, gid, devId, meshId, categoryCode, codeList, pccList, listener)
    }

    override fun updateZigbeeOrSigMeshGroupDeviceList(
        type: Int,
        gid: Long,
        devId: String?,
        devIdList: List<String>,
        categoryCode: String,
        action: Int,
        allUpdate: Boolean,
        listener: Business.ResultListener<Boolean>
    ) {
        deviceGroupBusiness?.updateZigbeeOrSigMeshGroupDeviceList(type, gid, devId, devIdList, categoryCode, action, allUpdate, listener)
    }

    override fun onDestroy() {
        // The field keeps its reference after this, so later calls still reach the same business
        // object.
        deviceGroupBusiness?.onDestroy()
    }
}
