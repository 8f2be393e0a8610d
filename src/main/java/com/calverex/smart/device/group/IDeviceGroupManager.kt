/*
 * Declares the group operations callers use to allocate a mesh group local id, list and create
 * standard groups, and list or change remote-control bindings. Results arrive only through
 * listeners, never as return values, with onDestroy for teardown.
 */
package com.calverex.smart.device.group

import com.calverex.smart.android.device.bean.GroupDeviceRespBean
import com.calverex.smart.android.network.Business
import com.calverex.smart.home.sdk.callback.IThingResultCallback
import com.calverex.smart.interior.device.bean.GroupRespBean
import com.calverex.smart.sdk.bean.GroupDeviceBean

interface IDeviceGroupManager {

    companion object {
        /**
         * Values for the Int type argument of the bind list and bind update calls;
         * getMeshGroupLocalId takes its type as a String instead.
         */
        const val TYPE_ZIGBEE = 0
        const val TYPE_MESH = 1

        /**
         * Values for the action argument of updateZigbeeOrSigMeshGroupDeviceList.
         */
        const val ACTION_ADD = 0
        const val ACTION_DELETE = 1
    }

    fun getMeshGroupLocalId(
        meshId: String,
        type: String,
        listener: Business.ResultListener<String>
    )

    fun queryStandardGroupDeviceList(
        gid: Long,
        productId: String,
        groupId: Long,
        meshId: String,
        listener: IThingResultCallback<List<GroupDeviceBean>>
    )

    fun createZigbeeStandardGroup(
        gId: Long,
        groupName: String,
        productId: String,
        meshId: String,
        devIds: List<String>,
        listener: Business.ResultListener<GroupRespBean>
    )

    fun queryZigbeeOrSigMeshGroupDeviceList(
        type: Int,
        gid: Long,
        devId: String,
        meshId: String,
        categoryCode: String,
        codeList: List<String>,
        pccList: List<String>,
        listener: Business.ResultListener<ArrayList<GroupDeviceRespBean>>
    )

    fun updateZigbeeOrSigMeshGroupDeviceList(
        type: Int,
        gid: Long,
        devId: String?,
        devIdList: List<String>,
        categoryCode: String,
        action: Int, //0-增 1-减
        allUpdate: Boolean,
        listener: Business.ResultListener<Boolean>
    )

    /**
     * Called when the caller is finished with the manager, so that it can release its network
     * business.
     */
    fun onDestroy()
}
