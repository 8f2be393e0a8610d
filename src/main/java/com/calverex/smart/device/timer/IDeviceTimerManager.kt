/*
 * Timer requests: whether timer notices are supported for a bizId and timer type, setting a
 * device's time zone, and reading Bluetooth timers in UTC.
 */
package com.calverex.smart.device.timer

import com.calverex.smart.android.network.Business
import com.calverex.smart.device.timer.bean.BleTimerUTCBean
import com.calverex.smart.home.sdk.constant.TimerTypeEnum

interface IDeviceTimerManager {
    fun isSupportTimerNotice(bizId: String, timerTypeEnum: TimerTypeEnum, listener: Business.ResultListener<Boolean>)

    /**
     * Takes no listener, so the caller never learns the result.
     */
    fun updateDeviceTimeZone(deviceId: String, timezoneId: String)

    fun getUTCTimerList(deviceId: String, timerIds: String, listener: Business.ResultListener<BleTimerUTCBean>)

    fun onDestroy()
}
