/*
 * Implements IDeviceTimerManager by forwarding each call unchanged to a DeviceTimerBusiness held
 * in a public field, which builds and sends the requests.
 */
package com.calverex.smart.device.timer

import com.calverex.smart.android.network.Business
import com.calverex.smart.device.timer.bean.BleTimerUTCBean
import com.calverex.smart.home.sdk.constant.TimerTypeEnum

class DeviceTimerManager : IDeviceTimerManager {

    /**
     * The field is mutable and nullable, so if it is set to null every method here becomes a no-op
     * and the listeners are never called.
     */
    var business: DeviceTimerBusiness? = DeviceTimerBusiness()

    override fun isSupportTimerNotice(bizId: String, timerTypeEnum: TimerTypeEnum, listener: Business.ResultListener<Boolean>) {
        business?.isSupportTimerNotice(bizId, timerTypeEnum, listener)
    }

    override fun updateDeviceTimeZone(deviceId: String, timezoneId: String) {
        business?.updateDeviceTimeZone(deviceId, timezoneId)
    }

    override fun getUTCTimerList(deviceId: String, timerIds: String, listener: Business.ResultListener<BleTimerUTCBean>) {
        business?.getUTCTimerList(deviceId, timerIds, listener)
    }

    /**
     * The field is not cleared here, so later calls still reach the same business instance.
     */
    override fun onDestroy() {
        business?.onDestroy()
    }
}
