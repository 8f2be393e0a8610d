/*
 * Describes one settings-panel row for the out_off_bounds data point, labelled with the cross-line
 * detection switch text. isSupport decides from the camera's reported DP codes whether the row
 * appears. getDisplayableItemClassType builds it as a single tappable item with no check mark and
 * no subtitle. onOperate answers a tap only by posting an empty message to the caller's Handler,
 * and no DP value is read or published here.
 */
package com.calverex.smart.ipc.panelmore.func

import android.content.Context
import android.os.Handler
import com.calverex.smart.camera.base.func.ICameraFunc
import com.calverex.smart.camera.base.utils.DelegateUtil
import com.calverex.smart.camera.devicecontrol.IThingMqttCameraDeviceManager
import com.calverex.smart.camera.uiview.adapter.item.CheckClickItem
import com.calverex.smart.camera.uiview.adapter.item.IDisplayableItem
import com.calverex.smart.camera.uiview.adapter.item.NormaItem
import com.calverex.smart.ipc.camera.ui.R

class FuncOutOffBounds(iThingSmartCamera: IThingMqttCameraDeviceManager) :
    DpFunc(iThingSmartCamera) {

    companion object {
        const val TAG = "FuncOutOffBounds"
    }

    override fun getId(): String {
        return TAG
    }

    override fun getDescribe(context: Context?): String {
        return context?.getString(R.string.ipc_cross_line_detection_switch) ?: ""
    }

    override fun isSupport(): Boolean {
        // A missing camera manager hides the row.
        mIThingSmartCamera ?: return false
        // Without an alarm indicator, the feature is only offered while motion detection is on
        return if (mIThingSmartCamera.querySupportByDPCode("ipc_alarm_ind") ||
            !mIThingSmartCamera.querySupportByDPCode("motion_switch")
        ) {
            // This branch runs when the alarm indicator is supported, or when motion_switch is not
            // supported at all; then out_off_bounds support alone decides.
            mIThingSmartCamera.querySupportByDPCode("out_off_bounds")
        } else {
            val alarmSwitch =
                mIThingSmartCamera.queryValueByDPCode("motion_switch", Boolean::class.java)
            // A null motion_switch value counts as off. For example, with no ipc_alarm_ind,
            // motion_switch supported and reading false, the result is false even when
            // out_off_bounds is supported.
            alarmSwitch == true && mIThingSmartCamera.querySupportByDPCode("out_off_bounds")
        }
    }

    override fun getCurrentValue(): Any {
        return ""
    }

    override fun getDisplayableItemClassType(context: Context?): MutableList<IDisplayableItem<Any?>> {
        return arrayListOf<IDisplayableItem<Any?>>(
            DelegateUtil.generateCheckClickItem(
                getId(),
                getDescribe(context),
                "",
                NormaItem.LOCATE.MIDDLE,
                CheckClickItem.CHECK_STATUS.NONE,
                true
            )
        )
    }

    override fun onOperate(
        id: String?,
        operateType: ICameraFunc.OPERATE_TYPE?,
        isOn: Boolean,
        handler: Handler?
    ) {
        // Only CLICK is handled; isOn and id are ignored, and a null handler makes the tap do
        // nothing.
        if (operateType == ICameraFunc.OPERATE_TYPE.CLICK) {
            handler?.sendEmptyMessage(1689)
        }
    }

    override fun getNameResId(): Int {
        return 0
    }
}
