/*
 * Implements IDeviceDetailManager by forwarding each call, with its arguments unchanged, to one
 * DeviceDetailBusiness instance, so the listener receives whatever that business delivers.
 */
package com.calverex.smart.device.detail

import com.calverex.smart.android.network.Business
import com.calverex.smart.device.detail.bean.InstructionBean
import com.calverex.smart.device.detail.bean.RecommendGoodsBean
import com.calverex.smart.device.detail.bean.ShareInfoBean
import com.calverex.smart.device.detail.bean.ThirdControlInnerBean
import com.calverex.smart.device.group.IDeviceDetailManager

class DeviceDetailManager : IDeviceDetailManager {
    /**
     * Public and nullable. If it is set to null, the ?. calls skip every request instead of
     * throwing, and the passed listener is never called.
     */
    var deviceDetailBusiness:DeviceDetailBusiness?=DeviceDetailBusiness()

    /**
     * Every request method below follows this pattern: a single forwarded call with the same
     * arguments, returning nothing itself.
     */
    override fun getThirdControlList(listener: Business.ResultListener<ArrayList<ThirdControlInnerBean>>) {
        deviceDetailBusiness?.getThirdControlList(listener)
    }

    override fun isSupportShareByDeviceId(deviceId: String, listener: Business.ResultListener<Int>) {
        deviceDetailBusiness?.isSupportShareByDeviceId(deviceId, listener)
    }

    override fun isSupportRemoteControlByDeviceId(deviceId: String, listener: Business.ResultListener<Boolean>) {
        deviceDetailBusiness?.isSupportRemoteControlByDeviceId(deviceId, listener)
    }

    override fun isSupportMall(countryCode: String, productId: String, listener: Business.ResultListener<RecommendGoodsBean>) {
        deviceDetailBusiness?.isSupportMall(countryCode, productId, listener)
    }

    override fun isContainProductSpecification(productId: String, listener: Business.ResultListener<InstructionBean>) {
        deviceDetailBusiness?.isContainProductSpecification(productId, listener)
    }

    override fun getShareDevSourceInfo(deviceId: String, listener: Business.ResultListener<ShareInfoBean>) {
        deviceDetailBusiness?.getShareDevSourceInfo(deviceId, listener)
    }

    override fun getShareGroupSourceInfo(groupId: Long, listener: Business.ResultListener<ShareInfoBean>) {
        deviceDetailBusiness?.getShareGroupSourceInfo(groupId, listener)
    }

    override fun removeShareGroup(groupId: Long, listener: Business.ResultListener<Boolean>) {
        deviceDetailBusiness?.removeShareGroup(groupId, listener)
    }

    /**
     * Forwards teardown to the business but leaves the field set, so calls made afterwards still
     * reach the same instance.
     */
    override fun onDestroy() {
        deviceDetailBusiness?.onDestroy()
    }

}
