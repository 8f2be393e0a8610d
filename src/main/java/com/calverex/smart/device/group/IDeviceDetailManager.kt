/*
 * Contract for the detail page's cloud lookups. Every answer comes through the passed
 * Business.ResultListener, typed with the detail beans: ThirdControlInnerBean lists,
 * RecommendGoodsBean for the mall, InstructionBean for manuals and ShareInfoBean for share
 * sources.
 */
package com.calverex.smart.device.group

import com.calverex.smart.android.network.Business
import com.calverex.smart.device.detail.bean.InstructionBean
import com.calverex.smart.device.detail.bean.RecommendGoodsBean
import com.calverex.smart.device.detail.bean.ShareInfoBean
import com.calverex.smart.device.detail.bean.ThirdControlInnerBean

/** The device detail page's checks and the lookups of what was shared with me. */
interface IDeviceDetailManager {
    fun getThirdControlList(listener: Business.ResultListener<ArrayList<ThirdControlInnerBean>>)

    /**
     * Answers an Int, not a Boolean like the other isSupport checks.
     */
    fun isSupportShareByDeviceId(deviceId: String, listener: Business.ResultListener<Int>)

    fun isSupportRemoteControlByDeviceId(deviceId: String, listener: Business.ResultListener<Boolean>)

    /**
     * The mall check is keyed by country code and product, not by device.
     */
    fun isSupportMall(countryCode: String, productId: String, listener: Business.ResultListener<RecommendGoodsBean>)

    fun isContainProductSpecification(productId: String, listener: Business.ResultListener<InstructionBean>)

    fun getShareDevSourceInfo(deviceId: String, listener: Business.ResultListener<ShareInfoBean>)

    /**
     * Groups are keyed by a Long id, devices by a String id.
     */
    fun getShareGroupSourceInfo(groupId: Long, listener: Business.ResultListener<ShareInfoBean>)

    fun removeShareGroup(groupId: Long, listener: Business.ResultListener<Boolean>)

    fun onDestroy()
}
