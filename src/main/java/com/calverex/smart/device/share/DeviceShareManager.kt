/*
 * Implements IDeviceShareManager by forwarding each call, with its arguments unchanged, to the
 * DeviceShareBusiness held in business. Every method uses a safe call, so if business is set to
 * null the call does nothing and its listener is never invoked. onDestroy forwards to the business
 * object's own onDestroy but leaves the field set.
 */
package com.calverex.smart.device.share

import com.calverex.smart.android.network.Business
import com.calverex.smart.device.share.bean.AcceptShareRequestBean
import com.calverex.smart.device.share.bean.ShareDeviceLinkResultBean
import com.calverex.smart.device.share.bean.ShareDevicesContactListResultBean
import com.calverex.smart.device.share.bean.ShareShortLinkResult
import com.calverex.smart.device.share.bean.SharedUserInfoListBean
import com.calverex.smart.device.share.bean.ShortLinkScanBean

class DeviceShareManager : IDeviceShareManager {

    /**
     * Public and mutable, so the instance can be replaced or cleared from outside; each manager
     * starts with its own fresh DeviceShareBusiness.
     */
    var business: DeviceShareBusiness? = DeviceShareBusiness()


    /**
     * Scan-code parsing here and the short-code lookup below go to different APIs, even though
     * both take a single code string.
     */
    override fun parseShortLinkScanResult(
        code: String,
        listener: Business.ResultListener<ShortLinkScanBean>
    ) {
        business?.parseShortLinkScanResult(code, listener)
    }

    override fun parseSharedDeviceLinkResult(
        shortCode: String,
        listener: Business.ResultListener<ShareShortLinkResult>
    ) {
        business?.parseSharedDeviceLinkResult(shortCode, listener)
    }

    override fun acceptSharedDevice(
        request: AcceptShareRequestBean,
        listener: Business.ResultListener<Boolean>
    ) {
        business?.acceptSharedDevice(request, listener)
    }

    override fun queryShareDeviceContactListByPage(
        page: Int,
        pageSize: Int,
        listener: Business.ResultListener<ShareDevicesContactListResultBean>
    ) {
        business?.queryShareDeviceContactListByPage(
            page,
            pageSize,
            listener
        )
    }

    override fun createShareLink(
        resId: String,
        shareType: Int,
        groupId: Long,
        shareSource: Int,
        shareCount: Int,
        listener: Business.ResultListener<ShareDeviceLinkResultBean>
    ) {
        // Arguments keep the order the business method expects; shareType reaches the server as
        // resType and shareSource as a SHARE_SOURCE code.
        business?.createShareLink(
            resId,
            shareType,
            groupId,
            shareSource,
            shareCount,
            listener
        )
    }

    override fun checkDeviceIsSupportShare(
        resId: String,
        shareType: Int,
        listener: Business.ResultListener<Boolean>
    ) {
        business?.checkDeviceIsSupportShare(
            resId,
            shareType,
            listener
        )
    }

    override fun queryDeviceSharedUserList(
        resId: String,
        shareType: Int,
        page: Int,
        pageSize: Int,
        listener: Business.ResultListener<SharedUserInfoListBean>
    ) {
        business?.queryDeviceSharedUserList(
            resId,
            shareType,
            page,
            pageSize,
            listener
        )
    }

    override fun updateSharedDeadline(
        relationId: Long,
        resId: String,
        shareType: Int,
        shareMode: Int,
        shareEndTime: Long,
        listener: Business.ResultListener<Boolean>
    ) {
        // relationId comes first, as in the business method; shareEndTime is only the parameter
        // name, and the server field is endTime.
        business?.updateSharedDeadline(
            relationId,
            resId,
            shareType,
            shareMode,
            shareEndTime,
            listener,
        )
    }

    override fun querySharedCount(
        resId: String,
        shareType: Int,
        listener: Business.ResultListener<Long>
    ) {
        business?.querySharedCount(
            resId,
            shareType,
            listener
        )
    }

    /**
     * The user id is forwarded as hideUserId; no resource id or type is involved.
     */
    override fun deleteSharedContact(hideUserId: String, listener: Business.ResultListener<Boolean>) {
        business?.deleteSharedContact(hideUserId,listener)
    }

    /**
     * Passes the lifecycle call on to the business object; business is the manager's only field,
     * so there is nothing else to release here.
     */
    override fun onDestroy() {
        business?.onDestroy()
    }
}
