/*
 * Builds session-bound ApiParams requests for group-related server calls and hands them to the
 * inherited Business async helpers, which report back through the caller's listener. Each method
 * sets the API name and version and fills post data from its arguments, and all but
 * getMeshGroupLocalId also set the gid. Only queryStandardGroupDeviceList adapts the result
 * itself, converting response beans to GroupDeviceBean before calling back. Nothing is stored
 * between calls apart from what Business holds.
 */
package com.calverex.smart.device.group

import com.alibaba.fastjson.JSONObject
import com.calverex.smart.android.base.ApiParams
import com.calverex.smart.android.device.bean.GroupDeviceRespBean
import com.calverex.smart.android.network.Business
import com.calverex.smart.android.network.http.BusinessResponse
import com.calverex.smart.device.group.ext.toGroupDeviceBeanList
import com.calverex.smart.home.sdk.callback.IThingResultCallback
import com.calverex.smart.interior.device.bean.GroupRespBean
import com.calverex.smart.sdk.bean.GroupDeviceBean

class DeviceGroupBusiness : Business() {

    companion object {
        private const val meshGroupLocalIdApi = "thing.m.device.ble.mesh.local.id.alloc"

        //查询组内设备
        private const val standardGroupDeviceListApi = "thing.m.device.group.standard.dev.list"
    }

    fun getMeshGroupLocalId(
        meshId: String,
        type: String,
        listener: ResultListener<String>
    ) {
        // Unlike the other requests, this one sets no gid and asks for version 2.0.
        val api = ApiParams(meshGroupLocalIdApi, "2.0").apply {
            sessionRequire = true
            putPostData("meshId", meshId)
            putPostData("type", type)
        }
        // The response body is parsed as a plain String and passed straight to the caller's
        // listener.
        asyncRequest(api, String::class.java, listener)
    }

    fun queryStandardGroupDeviceList(
        gid: Long,
        productId: String,
        groupId: Long,
        meshId: String,
        listener: IThingResultCallback<List<GroupDeviceBean>>,
    ) {
        val api = ApiParams(standardGroupDeviceListApi, "1.1").apply {
            sessionRequire = true
            // Optional field: an empty productId is left out of the request entirely rather than
            // sent as an empty value.
            productId.takeIf { it.isNotEmpty() }?.apply { putPostData("productId", productId) }
            // -1 marks "no group", so for example groupId = -1 sends only meshId and the gid,
            // while groupId = 12 also posts groupId = 12.
            groupId.takeIf { it != -1L }?.apply { putPostData("groupId", groupId) }
            putPostData("meshId", meshId)
            setGid(gid)
        }
        // The response is read as a list of GroupDeviceRespBean, and this adapter turns Business
        // callbacks into IThingResultCallback calls.
        asyncArrayList(api, GroupDeviceRespBean::class.java, object : ResultListener<ArrayList<GroupDeviceRespBean>>{
            override fun onFailure(
                bizResponse: BusinessResponse?,
                bizResult: ArrayList<GroupDeviceRespBean>?,
                apiName: String?
            ) {
                // With no BusinessResponse, both the error code and the message reach the caller
                // as null.
                listener.onError(bizResponse?.errorCode, bizResponse?.errorMsg)
            }

            override fun onSuccess(
                bizResponse: BusinessResponse?,
                bizResult: ArrayList<GroupDeviceRespBean>,
                apiName: String?
            ) {
                // The caller receives GroupDeviceBean objects rather than the raw response beans.
                listener.onSuccess(bizResult.toGroupDeviceBeanList())
            }
        })
    }

    fun createZigbeeStandardGroup(
        gId: Long,
        groupName: String,
        productId: String,
        meshId: String,
        devIds: List<String>,
        listener: ResultListener<GroupRespBean>
    ) {
        val api = ApiParams("thing.m.device.group.standard.add", "1.2").apply {
            sessionRequire = true
            setGid(gId)
            putPostData("productId", productId.ifEmpty { "" })
            // The device ids are posted as a list, so an empty list is still sent as an empty
            // list.
            putPostData("devIds", devIds)
            putPostData("name", groupName)
            putPostData("meshId", meshId)
        }
        asyncRequest(api, GroupRespBean::class.java, listener)
    }

    fun queryZigbeeOrSigMeshGroupDeviceList(
        type: Int,
        gid: Long,
        devId: String,
        meshId: String,
        categoryCode: String,
        codeList: List<String>,
        pccList: List<String>,
        listener: ResultListener<ArrayList<GroupDeviceRespBean>>
    ) {
        val api = ApiParams("thing.m.remote.control.bind.dev.list", "1.0").apply {
            sessionRequire = true
            setGid(gid)
            putPostData("devId", devId)
            putPostData("meshId", meshId)
            putPostData("type", type)
            // The filter is sent as a JSON string inside one post field, with the category code,
            // category list and pcc list under separate keys.
            putPostData("condition", JSONObject().apply {
                put("categoryCode", categoryCode)
                put("categories", codeList)
                put("pcc", pccList)
            }.toJSONString())
        }
        asyncArrayList(api, GroupDeviceRespBean::class.java, listener)
    }

    fun updateZigbeeOrSigMeshGroupDeviceList(
        type: Int,
        gid: Long,
        devId: String?,
        devIdList: List<String>,
        categoryCode: String,
        action: Int,//0-增 1-减
        allUpdate: Boolean,
        listener: ResultListener<Boolean>
    ) {
        val api = ApiParams("thing.m.remote.control.bind.save.relation", "1.0").apply {
            sessionRequire = true
            putPostData("type", type)
            // A null devId is passed through to the post data as it is.
            putPostData("devId", devId)
            putPostData("devIds", devIdList)
            putPostData("categoryCode", categoryCode)
            // The values follow IDeviceGroupManager: ACTION_ADD = 0, ACTION_DELETE = 1.
            putPostData("action", action)
            putPostData("allUpdate", allUpdate)
            setGid(gid)
        }
        // The server result is parsed as a Boolean.
        asyncRequest(api, Boolean::class.java, listener)
    }
}
