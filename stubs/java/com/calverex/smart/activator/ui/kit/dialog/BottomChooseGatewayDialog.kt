// Stand-in for the activator UI kit's gateway chooser: a bottom dialog with one row per gateway.
package com.calverex.smart.activator.ui.kit.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.calverex.smart.activator.ui.kit.bean.DeviceGatewayBean

class BottomChooseGatewayDialog(context: Context, gateways: List<DeviceGatewayBean>, cancelable: Boolean) : Dialog(context) {
    interface GatewayChooseListener {
        fun onGatewayChoose(gatewayId: String, gatewayName: String)
    }

    private var listener: GatewayChooseListener? = null

    init {
        setCancelable(cancelable)
        setContentView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gateways.forEach { gw ->
                addView(TextView(context).apply {
                    id = android.R.id.text1
                    text = gw.name
                    setPadding(48, 36, 48, 36)
                    setOnClickListener { listener?.onGatewayChoose(gw.devId, gw.name) }
                })
            }
        })
        window?.setGravity(Gravity.BOTTOM)
    }

    fun setGatewayChooseListener(listener: GatewayChooseListener) {
        this.listener = listener
    }
}
