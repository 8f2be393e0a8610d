/*
 * Forwards each IDeviceAccessoriesManager call unchanged to a DeviceAccessoriesBusiness held in a
 * public nullable property. If that property is set to null, every call becomes a no-op and its
 * listener never fires.
 */
package com.calverex.smart.device.accessories

import com.calverex.smart.android.network.Business
import com.calverex.smart.device.accessories.bean.AccessoryBean

class DeviceAccessoriesManager : IDeviceAccessoriesManager {
    var business: DeviceAccessoriesBusiness? = DeviceAccessoriesBusiness()

    override fun queryDeviceFittingList(
        deviceId: String,
        listener: Business.ResultListener<ArrayList<AccessoryBean>>
    ) {
        business?.queryDeviceFittingList(deviceId, listener)
    }


    override fun deleteDeviceFitting(
        deviceId: String,
        mac: String,
        bizType: Int,
        listener: Business.ResultListener<Boolean>
    ) {
        business?.deleteDeviceFitting(deviceId, mac, bizType, listener)
    }

    /**
     * Delegates cleanup but keeps the reference, so later calls still reach the same business
     * object.
     */
    override fun onDestroy() {
        business?.onDestroy()
    }
}
