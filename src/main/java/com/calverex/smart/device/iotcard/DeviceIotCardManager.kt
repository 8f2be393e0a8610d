/*
 * Implements IDeviceIotCardManager by passing each call unchanged to a DeviceIotCardBusiness and
 * calling its onDestroy on teardown.
 */
package com.calverex.smart.device.iotcard

import com.calverex.smart.android.network.Business
import com.calverex.smart.device.iotcard.bean.IotCardInfoBean
import com.calverex.smart.device.iotcard.bean.RealNameAuthBean

class DeviceIotCardManager : IDeviceIotCardManager {

    /**
     * Nullable and publicly settable; while it is null, every query is dropped without calling the
     * listener, and onDestroy does nothing.
     */
    var business: DeviceIotCardBusiness? = DeviceIotCardBusiness()

    override fun syncRealNameState(iccid: String, deviceId: String, userSource: Int, listener: Business.ResultListener<Boolean>) {
        business?.syncRealNameState(iccid, deviceId, userSource, listener)
    }

    override fun queryIotCardInfo(iccid: String, deviceId: String, listener: Business.ResultListener<IotCardInfoBean>) {
        business?.queryIotCardInfo(iccid, deviceId, listener)
    }

    override fun queryRealNameAuthData(deviceId: String, listener: Business.ResultListener<RealNameAuthBean>) {
        business?.queryRealNameAuthData(deviceId, listener)
    }

    /**
     * Only the business is torn down; the field still holds the same reference afterwards.
     */
    override fun onDestroy() {
        business?.onDestroy()
    }
}
