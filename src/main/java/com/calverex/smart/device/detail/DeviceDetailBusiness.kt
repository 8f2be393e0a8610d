/*
 * Issues device-detail requests to named remote APIs, and each answer arrives through a
 * caller-supplied listener. Every method builds ApiParams from an API name and version and may
 * mark the request as needing a session. It then attaches post fields and passes the params to an
 * inherited async helper, along with the class the response is read as. No state is kept besides
 * the constant API names.
 */
package com.calverex.smart.device.detail

import com.alibaba.fastjson.JSON
import com.calverex.smart.android.base.ApiParams
import com.calverex.smart.android.network.Business
import com.calverex.smart.device.detail.bean.InstructionBean
import com.calverex.smart.device.detail.bean.RecommendGoodsBean
import com.calverex.smart.device.detail.bean.ShareInfoBean
import com.calverex.smart.device.detail.bean.ThirdControlInnerBean
import com.calverex.smart.device.share.IDeviceShareManager

class DeviceDetailBusiness : Business() {
    private val thirdControlApi = "m.voice.app.third.party.info"
    private val deviceIsSupportShareApi = "thing.m.share.resources.permit"
    private val isSupportRemoteShareApi = "thing.m.virtual.sub.device.show.switch"
    private val isSupportMallApi = "thing.mall.public.app.site.access"
    private val isContainProductSpecificationApi = "thing.m.instructions.entrance.visible"
    private val shareDevSourceInfoApi = "thing.m.sharing.sharer.resowner.find"
    private val removeShareGroupApi = "thing.m.sharing.sharer.remove.res"


    /**
     * Uses the list helper, so the response is read as a list of ThirdControlInnerBean, and source
     * is fixed at 1. Inside apply, this is the ApiParams, while asyncArrayList resolves to the
     * enclosing Business.
     */
    fun getThirdControlList(listener: ResultListener<ArrayList<ThirdControlInnerBean>>) {
        ApiParams(thirdControlApi, "1.0").apply {
            isSessionRequire = true
            putPostData("source", 1)
            asyncArrayList(this, ThirdControlInnerBean::class.java, listener)
        }
    }

    /**
     * This is the only call made on version 2.0. The resType comes from
     * IDeviceShareManager.SHARED_BY_DEVICE, and the answer is read as an Int.
     */
    fun isSupportShareByDeviceId(deviceId: String, listener: ResultListener<Int>) {
        ApiParams(deviceIsSupportShareApi, "2.0").apply {
            isSessionRequire = true
            putPostData("resId", deviceId)
            putPostData("resType", IDeviceShareManager.SHARED_BY_DEVICE)
            asyncRequest(this, Int::class.java, listener)
        }
    }

    fun isSupportRemoteControlByDeviceId(deviceId: String, listener: ResultListener<Boolean>) {
        ApiParams(isSupportRemoteShareApi, "1.0").apply {
            isSessionRequire = true
            putPostData("devId", deviceId)
            asyncRequest(this, Boolean::class.java, listener)
        }
    }

    /**
     * Unlike the other calls, these fields travel as one JSON string under the key input; for
     * country US and product p1, that string holds site US, pid p1 and type 1.
     */
    fun isSupportMall(countryCode: String, productId: String, listener: ResultListener<RecommendGoodsBean>) {
        val map = hashMapOf<String, Any>()
        map["site"] = countryCode
        map["pid"] = productId
        map["type"] = 1
        ApiParams(isSupportMallApi, "1.0").apply {
            isSessionRequire = true
            putPostData("input", JSON.toJSONString(map))
            asyncRequest(this, RecommendGoodsBean::class.java, listener)
        }
    }

    fun isContainProductSpecification(productId: String, listener: ResultListener<InstructionBean>) {
        ApiParams(isContainProductSpecificationApi, "1.0").apply {
            isSessionRequire = true
            putPostData("pid", productId)
            asyncRequest(this, InstructionBean::class.java, listener)
        }
    }

    /**
     * No session flag is set here, in getShareGroupSourceInfo or in removeShareGroup. The two
     * share-info calls hit the same API and differ only in resType and in resId being a String or
     * a Long.
     */
    fun getShareDevSourceInfo(deviceId: String, listener: ResultListener<ShareInfoBean>) {
        ApiParams(shareDevSourceInfoApi, "1.0").apply {
            putPostData("resId", deviceId)
            putPostData("resType", "device")
            asyncRequest(this, ShareInfoBean::class.java, listener)
        }
    }

    fun getShareGroupSourceInfo(groupId: Long, listener: ResultListener<ShareInfoBean>) {
        ApiParams(shareDevSourceInfoApi, "1.0").apply {
            putPostData("resId", groupId)
            putPostData("resType", "device_group")
            asyncRequest(this, ShareInfoBean::class.java, listener)
        }
    }

    fun removeShareGroup(groupId: Long, listener: ResultListener<Boolean>) {
        ApiParams(removeShareGroupApi, "1.0").apply {
            putPostData("resId", groupId)
            putPostData("resType", "device_group")
            // Uses the boolean helper rather than asyncRequest with a result class.
            asyncRequestBoolean(this, listener)
        }
    }

}
