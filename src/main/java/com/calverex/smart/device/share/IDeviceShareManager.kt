/*
 * Declares the device and device-group sharing operations callers use, all asynchronous: each
 * takes its inputs plus a Business.ResultListener typed to the expected reply and returns nothing.
 * The companion object holds the integer codes callers pass in: share type for shareType, share
 * mode for shareMode and share source for shareSource. DeviceShareManager implements it by
 * forwarding each call to DeviceShareBusiness.
 */
package com.calverex.smart.device.share

import com.calverex.smart.android.network.Business
import com.calverex.smart.device.share.bean.AcceptShareRequestBean
import com.calverex.smart.device.share.bean.ShareDeviceLinkResultBean
import com.calverex.smart.device.share.bean.ShareDevicesContactListResultBean
import com.calverex.smart.device.share.bean.ShareShortLinkResult
import com.calverex.smart.device.share.bean.SharedUserInfoListBean
import com.calverex.smart.device.share.bean.ShortLinkScanBean

/**
 * The methods cover share permission checks and remaining counts, link creation and parsing,
 * accepting shares, paged user and contact lists, deadline updates and contact removal.
 */
interface IDeviceShareManager {

    /**
     * 根据分享码获取分享设备或者分享设备组
     */
    fun parseShortLinkScanResult(code: String, listener: Business.ResultListener<ShortLinkScanBean>)

    /**
     * 根据短码获取分享设备或者分享设备组
     */
    fun parseSharedDeviceLinkResult(
        shortCode: String,
        listener: Business.ResultListener<ShareShortLinkResult>
    )

    /**
     * 接受别人的分享
     */
    fun acceptSharedDevice(
        request: AcceptShareRequestBean,
        listener: Business.ResultListener<Boolean>
    )

    /**
     * 分享设备及设备组的联系人（即信任列表）
     */
    fun queryShareDeviceContactListByPage(
        page: Int,
        pageSize: Int,
        listener: Business.ResultListener<ShareDevicesContactListResultBean>
    )

    /**
     * 创建分享链接
     * @param resId 分享的参数id，设备id或者群组id
    @param shareType 分享类型 @SHARED_BY_DEVICE | @SHARED_BY_DEVICE_GROUP
     */
    fun createShareLink(
        resId: String,
        shareType: Int,
        groupId: Long,
        shareSource: Int,
        shareCount: Int,
        listener: Business.ResultListener<ShareDeviceLinkResultBean>
    )

    /**
     * 分享类型设备是否支持分享
     * @param resId 分享设备的id
     * @param shareType 分享类型 @SHARED_BY_DEVICE | @SHARED_BY_DEVICE_GROUP
     */
    fun checkDeviceIsSupportShare(
        resId: String,
        shareType: Int,
        listener: Business.ResultListener<Boolean>
    )

    /**
     * 设备／群组被分享用户列表
     * @param resId 分享设备的id
    @param shareType: 分享对象 @SHARED_BY_DEVICE | @SHARED_BY_DEVICE_GROUP
    @param page  页码
    @param pageSize 每页条数
     */
    fun queryDeviceSharedUserList(
        resId: String,
        shareType: Int,
        page: Int,
        pageSize: Int,
        listener: Business.ResultListener<SharedUserInfoListBean>
    )

    /**
     * 更新分享／群组被分享用户的截止时间
     * @param resId 分享设备的id
    @param shareType: 分享对象 @SHARED_BY_DEVICE | @SHARED_BY_DEVICE_GROUP
    @param shareMode 分享模式  @SHARE_MODE_FOREVER| @SHARE_MODE_LIMIT
    @param shareEndTime 分享结束的时间戳
     */
    fun updateSharedDeadline(
        relationId: Long,
        resId: String,
        shareType: Int,
        shareMode: Int,
        shareEndTime: Long,
        listener: Business.ResultListener<Boolean>
    )

    /**
     * 设备／群组 可分享的数量
     */
    fun querySharedCount(
        resId: String,
        shareType: Int,
        listener: Business.ResultListener<Long>
    )

    /**
     * 设备群组／设备，删除联系人
     */
    fun deleteSharedContact(hideUserId: String,listener: Business.ResultListener<Boolean>)

    /**
     * The one method without a listener; DeviceShareManager forwards it to its business object's
     * onDestroy, so callers invoke it once they stop using the manager.
     */
    fun onDestroy()

    /**
     * These values are sent to the server as plain integers with no check here, so the numbers
     * themselves are part of the request format; share mode and share source both start at 0.
     */
    companion object {
        // Passed as shareType and posted under resType; 1 marks a single device, and 2 a device
        // group whose id then goes in resId.
        const val SHARED_BY_DEVICE: Int = 1
        const val SHARED_BY_DEVICE_GROUP: Int = 2

        /**
         * 永久
         */
        const val SHARE_MODE_FOREVER: Int = 0

        /**
         * 限期
         */
        const val SHARE_MODE_LIMIT: Int = 1

        /**
         * 分享来自帐号
         */
        const val SHARE_SOURCE_ACCOUNT: Int = 0

        /**
         * 分享来自QQ
         */
        const val SHARE_SOURCE_QQ: Int = 1

        /**
         * 分享来自微信
         */
        const val SHARE_SOURCE_WECHAT: Int = 2

        /**
         * 分享来自发短信
         */
        const val SHARE_SOURCE_SMS: Int = 3

        /**
         * 分享来自邮箱
         */
        const val SHARE_SOURCE_MAILBOX: Int = 4

        /**
         * 分享来自复制链接
         */
        const val SHARE_SOURCE_COPY: Int = 5

        /**
         * 分享来自其他
         */
        const val SHARE_SOURCE_OTHER: Int = 6
    }
}
