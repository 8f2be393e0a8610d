/*
 * Offers an on/off row for the record_switch data point. The row appears only when the camera
 * reports that DP code, and its initial state comes from the manager's isSDCardRecordSwitch. Each
 * operate call publishes the new state as record_switch and passes the outcome to the common
 * callback built from the caller's Handler.
 */
package com.calverex.smart.ipc.panelmore.func

import android.content.Context
import android.os.Handler
import com.calverex.smart.camera.base.func.ICameraFunc
import com.calverex.smart.camera.base.utils.DelegateUtil
import com.calverex.smart.camera.devicecontrol.IThingMqttCameraDeviceManager
import com.calverex.smart.camera.devicecontrol.operate.IPublishDpsCallback
import com.calverex.smart.camera.uiview.adapter.item.IDisplayableItem
import com.calverex.smart.camera.uiview.adapter.item.NormaItem
import com.calverex.smart.camera.uiview.adapter.item.SpaceItem
import com.calverex.smart.ipc.camera.ui.R

/**
 * 录像开关（SD 卡录制）
 */
internal class FuncSDCardRecordSwitch(iThingSmartCamera: IThingMqttCameraDeviceManager?) : DpFunc(iThingSmartCamera) {
    override fun getId(): String {
        return "FuncSDCardRecordSwitch"
    }

    override fun isSupport(): Boolean {
        // Comparing with true turns a null manager into false.
        return mIThingSmartCamera?.querySupportByDPCode("record_switch") == true
    }

    public override fun getCurrentValue(): Any {
        return ""
    }

    override fun getDisplayableItemClassType(context: Context): List<IDisplayableItem<*>> {
        val result = ArrayList<IDisplayableItem<*>>()
        // A spacer comes first, so the list holds two items and the switch sits below a gap as a
        // single-position row.
        result.add(SpaceItem())
        result.add(DelegateUtil.generateSwitchItem(
                id,
                getDescribe(context),
                NormaItem.LOCATE.SINGLE,
                mIThingSmartCamera.isSDCardRecordSwitch
        ))
        return result
    }

    override fun onOperate(
        id: String,
        type: ICameraFunc.OPERATE_TYPE,
        isOn: Boolean,
        handler: Handler
    ) {
        // The operate type is not checked, so any operate event publishes isOn.
        mIThingSmartCamera.publishDP("record_switch", isOn, object : IPublishDpsCallback {
            override fun onSuccess() {
                // A fresh common callback is built for each outcome from the same handler.
                genCommonCallBack(handler).onSuccess()
            }

            override fun onFailure() {
                genCommonCallBack(handler).onFailure()
            }
        })
    }

    public override fun getDescribe(context: Context): String {
        return context.getString(R.string.ipc_sdcard_record_switch)
    }

    override fun getNameResId(): Int {
        return 0
    }
}
