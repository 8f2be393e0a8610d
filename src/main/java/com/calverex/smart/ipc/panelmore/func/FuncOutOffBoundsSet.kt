/*
 * Describes the settings-panel row for the out_off_bounds_set data point, labelled with the
 * cross-line detection area text and showing the modify text as a subtitle. Whether it appears
 * depends only on that DP code. A tap is forwarded to the caller's Handler as an empty message;
 * the row carries no value and publishes nothing.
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

class FuncOutOffBoundsSet(iThingSmartCamera: IThingMqttCameraDeviceManager) :
    DpFunc(iThingSmartCamera) {

    companion object {
        const val TAG = "FuncOutOffBoundsSet"
    }

    override fun getId(): String {
        return TAG
    }

    override fun getDescribe(context: Context?): String {
        return context?.getString(R.string.ipc_cross_line_detection_area) ?: ""
    }

    override fun isSupport(): Boolean {
        // A null manager or a null result hides the row; unlike FuncOutOffBounds, motion_switch
        // plays no part here.
        return mIThingSmartCamera?.querySupportByDPCode("out_off_bounds_set")?:false
    }

    override fun getCurrentValue(): Any {
        return ""
    }

    override fun getDisplayableItemClassType(context: Context?): MutableList<IDisplayableItem<Any?>> {
        return arrayListOf<IDisplayableItem<Any?>>(
            DelegateUtil.generateCheckClickItem(
                getId(),
                getDescribe(context),
                context?.getString(R.string.ipc_modify),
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
        if (operateType == ICameraFunc.OPERATE_TYPE.CLICK) {
            // This is the same message code FuncOutOffBounds sends, and an empty message carries
            // only that code, so the receiver cannot tell the two rows apart from the message
            // alone.
            handler?.sendEmptyMessage(1689)
        }
    }

    override fun getNameResId(): Int {
        return 0
    }
}
