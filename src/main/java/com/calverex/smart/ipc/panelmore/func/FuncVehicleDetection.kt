/*
 * Offers a switch row for the ipc_alarm_vehicle data point, titled by the vehicle detection name
 * resource. The row shows only while the camera supports that DP and motion_switch currently reads
 * true. Its state is read from ipc_alarm_vehicle, and toggling it publishes isOn to the same DP
 * with the common callback built from the caller's Handler.
 */
package com.calverex.smart.ipc.panelmore.func

import android.content.Context
import android.os.Handler
import com.calverex.smart.camera.base.func.ICameraFunc
import com.calverex.smart.camera.base.utils.DelegateUtil
import com.calverex.smart.camera.devicecontrol.IThingMqttCameraDeviceManager
import com.calverex.smart.camera.uiview.adapter.item.IDisplayableItem
import com.calverex.smart.camera.uiview.adapter.item.NormaItem
import com.calverex.smart.ipc.camera.ui.R

class FuncVehicleDetection(
    val pushSuccessAction: Int,
    val pushFailAction: Int,
    iThingSmartCamera: IThingMqttCameraDeviceManager
) : DpFunc(iThingSmartCamera) {
    override fun getId(): String {
        return "FuncVehicleDetection"
    }

    override fun getNameResId(): Int {
        return R.string.ipc_settings_vehicle_detection
    }

    override fun isSupport(): Boolean {
        // A null manager or a missing motion_switch value hides the row.
        return mIThingSmartCamera?.querySupportByDPCode("ipc_alarm_vehicle") == true
                && mIThingSmartCamera?.queryValueByDPCode(
            "motion_switch", Boolean::class.java
        ) == true
    }

    override fun getCurrentValue(): Any {
        return ""
    }

    override fun getDescribe(context: Context?): String {
        return ""
    }

    override fun getDisplayableItemClassType(context: Context?): List<IDisplayableItem<Any>> {
        // A null value shows the switch as off.
        val status = mIThingSmartCamera.queryValueByDPCode(
            "ipc_alarm_vehicle",
            Boolean::class.java
        ) == true
        return mutableListOf(
            DelegateUtil.generateSwitchItem(
                id,
                context!!.getString(nameResId),
                NormaItem.LOCATE.MIDDLE,
                status
            )
        )
    }

    override fun onOperate(
        id: String?,
        operateType: ICameraFunc.OPERATE_TYPE?,
        isOn: Boolean,
        handler: Handler?
    ) {
        // The operate type is ignored; with a null manager nothing is published and the callback
        // never runs.
        mIThingSmartCamera?.publishDP(
            "ipc_alarm_vehicle",
            isOn,
            genCommonCallBack(handler)
        )
    }
}
