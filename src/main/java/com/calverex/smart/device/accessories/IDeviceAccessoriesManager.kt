/*
 * Lists a device's accessories and removes one by device, mac and bizType. Answers come through
 * each Business.ResultListener, and onDestroy is for the owner to call when done.
 */
package com.calverex.smart.device.accessories

import com.calverex.smart.android.network.Business
import com.calverex.smart.device.accessories.bean.AccessoryBean

interface IDeviceAccessoriesManager {
    fun queryDeviceFittingList(deviceId: String, listener: Business.ResultListener<ArrayList<AccessoryBean>>)

    fun deleteDeviceFitting(deviceId: String, mac: String, bizType: Int, listener: Business.ResultListener<Boolean>)

    fun onDestroy()
}
