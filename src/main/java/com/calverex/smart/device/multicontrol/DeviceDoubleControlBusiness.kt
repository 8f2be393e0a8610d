/*
 * Builds and sends the device linkage requests behind double control: listing linked and linkable
 * devices, linking, unlinking, and reading or saving the DPs of one link. Every method follows one
 * pattern. An ApiParams is made from an API name and version "1.0" and configured with the home id
 * and post fields inside apply. It is then handed, in also, to asyncRequest or asyncArrayList
 * together with the result class and the caller's listener.
 */
package com.calverex.smart.device.multicontrol

import com.calverex.smart.android.base.ApiParams
import com.calverex.smart.android.network.Business
import com.calverex.smart.device.multicontrol.bean.DevLinkBean
import com.calverex.smart.device.multicontrol.bean.LinkInfoBean

/**
 * Holds no state of its own; each call builds a fresh ApiParams, so calls share no request data.
 */
class DeviceDoubleControlBusiness : Business() {

    /**
     * 获取关联设备的信息列表
     *
     * @param deviceId 被控制的设备Id
     * @param gid 家庭Id
     * @param listener 请求回调
     */
    fun queryLinkedDeviceInfoList(deviceId: String, gid: Long, listener: ResultListener<ArrayList<DevLinkBean>>) {
        // sessionRequire is set on the four list, link and delete requests but not on the two DP
        // requests below.
        ApiParams(API_QUERY_LINKED_DEVICE_INFO_LIST, "1.0").apply {
            sessionRequire = true
            setGid(gid)
            putPostData("devId", deviceId)
        }.also {
            // asyncArrayList is used where the listener expects an ArrayList of DevLinkBean; the
            // single-object calls below use asyncRequest with their result class.
            asyncArrayList(it, DevLinkBean::class.java, listener)
        }
    }

    /**
     * 获取可关联设备的信息列表
     *
     * @param deviceId 被控制设备
     * @param gid 家庭Id
     * @param listener
     */
    fun queryEnableLinkDeviceList(deviceId: String, gid: Long, listener: ResultListener<ArrayList<DevLinkBean>>) {
        ApiParams(API_QUERY_ENABLE_LINK_DEVICE_LIST, "1.0").apply {
            sessionRequire = true
            setGid(gid)
            putPostData("devId", deviceId)
        }.also {
            asyncArrayList(it, DevLinkBean::class.java, listener)
        }
    }

    /**
     * 关联设备
     *
     * @param deviceId 设备Id
     * @param gid 家庭组Id
     * @param linkBeans 需要关联的设备对象bean列表
     * @param listener callback
     */
    fun linkDevice(deviceId: String, gid: Long, linkBeans: List<DevLinkBean>, listener: ResultListener<Boolean>) {
        ApiParams(API_LINK_DEVICE, "1.0").apply {
            sessionRequire = true
            setGid(gid)
            putPostData("devId", deviceId)
            // entityIds is derived from the whole linkBeans list by MultiControlUtils, next to
            // devId for the controlled device.
            putPostData("entityIds", MultiControlUtils.getEntityIds(linkBeans))
        }.also {
            asyncRequest(it, Boolean::class.java, listener)
        }
    }

    /**
     * 删除关联关系
     *
     * @param deviceIds 设备Id
     * @param gid 家庭Id
     * @param listener 请求回调库
     */
    fun deleteLinkedDevice(deviceIds: String, gid: Long, listener: ResultListener<Boolean>) {
        ApiParams(API_DELETE_LINKED_DEVICE, "1.0").apply {
            sessionRequire = true
            setGid(gid)
            // Several ids travel as one string under devIds; deviceIds is passed as given, so the
            // caller decides its format.
            putPostData("devIds", deviceIds)
        }.also {
            asyncRequest(it, Boolean::class.java, listener)
        }
    }

    /**
     * 查询关联的DP
     *
     * @param mainDeviceId 主设备Id
     * @param linkedDeviceId 被控制设备
     * @param gid 家庭Id
     * @param listener 请求回调
     */
    fun queryDpOfLinkedRelation(mainDeviceId: String, linkedDeviceId: String, gid: Long, listener: ResultListener<LinkInfoBean>) {
        // The DP query identifies a link by the pair devId and entityId, and the update below
        // addresses it the same way.
        ApiParams(API_QUERY_DP_OF_LINKED_RELATION, "1.0").apply {
            setGid(gid)
            putPostData("devId", mainDeviceId)
            putPostData("entityId", linkedDeviceId)
        }.also {
            asyncRequest(it, LinkInfoBean::class.java, listener)
        }
    }

    /**
     * 更新关联关系
     *
     * @param mainDeviceId 主设备Id
     * @param linkedDeviceId 被控制设备Id
     * @param gid 家庭Id
     * @param dpJson DP JSON
     * @param listener 请求回调
     */
    fun updateDpOfLinkedRelation(mainDeviceId: String, linkedDeviceId: String, gid: Long, dpJson: String, listener: ResultListener<Boolean>) {
        ApiParams(API_UPDATE_DP_OF_LINKED_RELATION, "1.0").apply {
            setGid(gid)
            putPostData("devId", mainDeviceId)
            putPostData("entityId", linkedDeviceId)
            // dpJson is sent as an opaque string; nothing here parses or checks it.
            putPostData("dpJSON", dpJson)
        }.also {
            asyncRequest(it, Boolean::class.java, listener)
        }
    }

    /**
     * All six APIs share the thing.m.linkage.dev.sync prefix and are sent with version "1.0".
     */
    companion object {
        private const val API_QUERY_LINKED_DEVICE_INFO_LIST = "thing.m.linkage.dev.sync.query"
        private const val API_QUERY_ENABLE_LINK_DEVICE_LIST = "thing.m.linkage.dev.sync.list"
        private const val API_LINK_DEVICE = "thing.m.linkage.dev.sync.save"
        private const val API_DELETE_LINKED_DEVICE = "thing.m.linkage.dev.sync.del"
        private const val API_QUERY_DP_OF_LINKED_RELATION = "thing.m.linkage.dev.sync.dp.query"
        private const val API_UPDATE_DP_OF_LINKED_RELATION = "thing.m.linkage.dev.sync.dp.save"
    }
}
