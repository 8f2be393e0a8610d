/*
 * Wraps three server API calls for device timers. Each builds an ApiParams with an API name and
 * version, adds post fields, and sends it through the inherited asyncRequest. The support check
 * and the UTC list return a typed result to the caller's listener, while the time-zone update
 * sends its request with no listener.
 */
package com.calverex.smart.device.timer

import com.calverex.smart.android.base.ApiParams
import com.calverex.smart.android.network.Business
import com.calverex.smart.device.timer.bean.BleTimerUTCBean
import com.calverex.smart.home.sdk.constant.TimerTypeEnum

class DeviceTimerBusiness : Business() {

    /**
     * 是否支持定时器上报消息通知
     *
     * @param bizId     命令下发的目标设备或群组ID
     * @param timerTypeEnum [com.calverex.smart.home.sdk.constant.TimerTypeEnum]
     */
    fun isSupportTimerNotice(bizId: String, timerTypeEnum: TimerTypeEnum, listener: ResultListener<Boolean>) {
        val params = ApiParams("thing.m.timer.support.notice", "2.0")
        // Of the three calls, only the notice-support query marks its request as needing a
        // session.
        params.setSessionRequire(true)
        params.putPostData("bizId", bizId)
        // DEVICE maps to bizType 0 and any other enum value maps to 1.
        val bizType = if (timerTypeEnum == TimerTypeEnum.DEVICE) 0 else 1
        params.putPostData("bizType", bizType)
        asyncRequest(params, Boolean::class.java, listener)
    }

    /** 派发设备所在时区 ID */
    fun updateDeviceTimeZone(deviceId: String, timezoneId: String) {
        val params = ApiParams("thing.m.device.timezone.update", "1.0")
        params.putPostData("devId", deviceId)
        params.putPostData("timezoneId", timezoneId)
        // With no listener passed, the caller gets neither a result nor an error back from this
        // request.
        asyncRequest(params)
    }

    /** 获取 UTC 定时列表 */
    fun getUTCTimerList(deviceId: String, timerIds: String, listener: ResultListener<BleTimerUTCBean>) {
        val params = ApiParams("thing.m.timer.clean.local.list", "1.0")
        params.putPostData("devId", deviceId)
        params.putPostData("timerIds", timerIds)
        asyncRequest(params, BleTimerUTCBean::class.java, listener)
    }
}
