/*
 * Builds one server request per sharing operation: each method wraps an API name and version in
 * ApiParams, adds its arguments as post data, and passes the params, the class the reply is read
 * into, and the caller's listener to the inherited asyncRequest. Two argument styles are used:
 * some calls post each field on its own (code, resId, resType, hideUserId), while others pack
 * their fields into one JSON string under the key "param". The methods keep no state of their own,
 * can be called in any order, and return results only through the listener.
 */
package com.calverex.smart.device.share

import com.alibaba.fastjson.JSONObject
import com.calverex.smart.android.base.ApiParams
import com.calverex.smart.android.network.Business
import com.calverex.smart.device.share.bean.AcceptShareRequestBean
import com.calverex.smart.device.share.bean.ShareDeviceLinkResultBean
import com.calverex.smart.device.share.bean.ShareDevicesContactListResultBean
import com.calverex.smart.device.share.bean.ShareShortLinkResult
import com.calverex.smart.device.share.bean.SharedUserInfoListBean
import com.calverex.smart.device.share.bean.ShortLinkScanBean

/**
 * Inherits asyncRequest and onDestroy from Business; DeviceShareManager holds one instance and
 * forwards each interface call here.
 */
class DeviceShareBusiness : Business() {

    /**
     * Parses a scanned code through the qrcode parse API, version 5.0; the code is posted as-is
     * under "code" and the reply is read as ShortLinkScanBean.
     */
    fun parseShortLinkScanResult(code: String, listener: ResultListener<ShortLinkScanBean>) {
        val apiParams = ApiParams("thing.m.qrcode.parse", "5.0").apply {
            putPostData("code", code)
        }
        asyncRequest(
            apiParams,
            ShortLinkScanBean::class.java,
            listener
        )
    }

    /**
     * 根据分享码获取分享设备或者分享设备组
     */
    fun parseSharedDeviceLinkResult(
        shortCode: String,
        listener: ResultListener<ShareShortLinkResult>
    ) {
        // Posts the short code under the same "code" key as parseShortLinkScanResult, but to the
        // sharing link attribute API, so the reply has a different shape.
        val apiParams = ApiParams("thing.m.sharing.link.attribute.get", "1.0").apply {
            putPostData("code", shortCode)
        }
        asyncRequest(
            apiParams,
            ShareShortLinkResult::class.java,
            listener
        )
    }

    /**
     * 接受别人的分享
     */
    fun acceptSharedDevice(
        request: AcceptShareRequestBean,
        listener: ResultListener<Boolean>
    ) {
        // The whole request bean is serialized with fastjson, so the bean's serialized properties
        // become the JSON keys sent under "param".
        val jsonStr = JSONObject.toJSONString(request)
        val apiParams = ApiParams("thing.m.sharing.member.accept", "2.0").apply {
            putPostData("param", jsonStr)
        }
        asyncRequest(
            apiParams,
            Boolean::class.java,
            listener
        )
    }

    /**
     * 分享设备及设备组的联系人（即信任列表）
     */
    fun queryShareDeviceContactListByPage(
        page: Int,
        pageSize: Int,
        listener: ResultListener<ShareDevicesContactListResultBean>
    ) {
        val apiParams =
            ApiParams("thing.m.sharing.resource.member.relation.page", "1.0").apply {
                // For page 1 and pageSize 20 the posted "param" value is a JSON object holding
                // page 1 and pageSize 20; no range check is done here.
                val param = JSONObject().apply {
                    this["page"] = page
                    this["pageSize"] = pageSize
                }.toString()
                putPostData("param", param)
            }
        asyncRequest(
            apiParams,
            ShareDevicesContactListResultBean::class.java,
            listener
        )
    }

    /**
     * 创建分享
     * @param resId 分享设备的id
     * @param shareType: 分享对象 @IDeviceShareManager.SHARED_BY_DEVICE 分享类型为设备 @IDeviceShareManager.SHARED_BY_DEVICE_GROUP 分享类型为设备群组
     */
    fun createShareLink(
        resId: String,
        shareType: Int,
        groupId: Long,
        shareSource: Int,
        shareCount: Int,
        listener: ResultListener<ShareDeviceLinkResultBean>
    ) {
        val apiParams = ApiParams(
            "thing.m.sharing.resource.member.link.create",
            "1.0"
        ).apply {
            // shareType is sent under the key "resType", so SHARED_BY_DEVICE gives resType 1;
            // shareSource takes a SHARE_SOURCE value, so SHARE_SOURCE_WECHAT gives 2. groupId and
            // shareCount pass through unchecked.
            val param = JSONObject().apply {
                this["resId"] = resId
                this["resType"] = shareType
                this["groupId"] = groupId
                this["shareSource"] = shareSource
                this["shareCount"] = shareCount
            }.toString()
            putPostData("param", param)
        }
        asyncRequest(
            apiParams,
            ShareDeviceLinkResultBean::class.java,
            listener
        )
    }

    /**
     * 分享类型设备是否支持分享
     * @param resId 分享设备的id
     * @param shareType: 分享对象 @IDeviceShareManager.SHARED_BY_DEVICE 分享类型为设备 @IDeviceShareManager.SHARED_BY_DEVICE_GROUP 分享类型为设备群组
     */
    fun checkDeviceIsSupportShare(
        resId: String,
        shareType: Int,
        listener: ResultListener<Boolean>
    ) {
        val apiParams = ApiParams("thing.m.share.resources.permit", "3.0").apply {
            // Only this request calls setSessionRequire(true); every other method leaves the
            // ApiParams default.
            setSessionRequire(true)
            // resId and resType go as separate post fields, not inside a JSON "param".
            putPostData("resId", resId)
            putPostData("resType", shareType)
        }
        asyncRequest(
            apiParams,
            Boolean::class.java,
            listener
        )
    }

    /**
     * 设备／群组被分享用户列表
     * @param resId 分享设备的id
     * @param shareType: 分享对象 @IDeviceShareManager.SHARED_BY_DEVICE 分享类型为设备 @IDeviceShareManager.SHARED_BY_DEVICE_GROUP 分享类型为设备群组
     * @param page  页码
     * @param pageSize 每页条数
     */
    fun queryDeviceSharedUserList(
        resId: String,
        shareType: Int,
        page: Int,
        pageSize: Int,
        listener: ResultListener<SharedUserInfoListBean>
    ) {
        val apiParams = ApiParams("thing.m.sharing.resource.member.page", "1.0").apply {
            // Same paging fields as queryShareDeviceContactListByPage, but limited to one
            // resource: resId and resType are added beside page and pageSize in the single JSON
            // param.
            val param = JSONObject().apply {
                this["resId"] = resId
                this["resType"] = shareType
                this["page"] = page
                this["pageSize"] = pageSize
            }.toString()
            putPostData("param", param)
        }
        asyncRequest(
            apiParams,
            SharedUserInfoListBean::class.java,
            listener
        )
    }

    /**
     * 更新分享／群组被分享用户的截止时间
     * @param resId 分享设备的id
     * @param shareType: 分享对象 @IDeviceShareManager.SHARED_BY_DEVICE 分享类型为设备 @IDeviceShareManager.SHARED_BY_DEVICE_GROUP 分享类型为设备群组
     * @param shareMode 分享模式  @IDeviceShareManager.SHARE_MODE_FOREVER
     * @param shareEndTime 分享结束的时间戳
     */
    fun updateSharedDeadline(
        relationId: Long,
        resId: String,
        shareType: Int,
        shareMode: Int,
        shareEndTime: Long,
        listener: ResultListener<Boolean>
    ) {
        val apiParams = ApiParams("thing.m.sharing.resource.member.update", "1.0").apply {
            // shareEndTime is sent as "endTime" and shareType as "resType"; every field is always
            // written, so with shareMode SHARE_MODE_FOREVER (0) the end time is still included.
            val param = JSONObject().apply {
                this["relationId"] = relationId
                this["resId"] = resId
                this["resType"] = shareType
                this["shareMode"] = shareMode
                this["endTime"] = shareEndTime
            }.toString()
            putPostData("param", param)
        }
        asyncRequest(
            apiParams,
            Boolean::class.java,
            listener
        )
    }

    /**
     * 设备／群组 可分享的数量
     */
    fun querySharedCount(
        resId: String,
        shareType: Int,
        listener: ResultListener<Long>
    ) {
        // Posts resId and resType as separate fields and reads the reply as a Long.
        val apiParams = ApiParams("thing.m.sharing.resource.surplus.count", "1.0").apply {
            putPostData("resId", resId)
            putPostData("resType", shareType)
        }
        asyncRequest(
            apiParams,
            Long::class.java,
            listener
        )
    }

    /**
     * 设备群组／设备，删除联系人
     */
    fun deleteSharedContact(
        hideUserId: String,
        listener: ResultListener<Boolean>
    ) {
        // Unlike the other calls, this uses an API under the m.life.group namespace and takes only
        // the contact's user id, with no resource id or type.
        val apiParams = ApiParams("m.life.group.sharing.member.hide", "1.0").apply {
            putPostData("hideUserId", hideUserId)
        }
        asyncRequest(apiParams, Boolean::class.java, listener)
    }
}
