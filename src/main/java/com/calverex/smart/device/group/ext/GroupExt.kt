/*
 * Converts a possibly null list of group device response beans into GroupDeviceBean objects,
 * taking each full device bean from the device plugin's shared device instance by devId and
 * copying the checked, product id and online flags.
 */
package com.calverex.smart.device.group.ext

import com.calverex.sdk.core.PluginManager
import com.calverex.smart.android.device.bean.GroupDeviceRespBean
import com.calverex.smart.interior.api.IThingDevicePlugin
import com.calverex.smart.sdk.bean.GroupDeviceBean

/**
 * List转换bean
 */
fun List<GroupDeviceRespBean>?.toGroupDeviceBeanList(): List<GroupDeviceBean> {
    return this?.map { groupDeviceRespBean ->
        GroupDeviceBean().also {
            it.deviceBean =
                    PluginManager.service(IThingDevicePlugin::class.java).getThingSmartDeviceInstance().getDev(groupDeviceRespBean.devId)
            it.isChecked = groupDeviceRespBean.isChecked
            it.productId = groupDeviceRespBean.productId
            it.isOnline = groupDeviceRespBean.isDevOnline
        }
    }?.toList() ?: emptyList()

}
