// Stand-in for the activator UI kit's analytics upload: each point is logged.
package com.calverex.smart.activator.ui.kit.analysis

import android.util.Log

class ThingActivatorEventPointsUploadKit private constructor() {
    fun qrCodeScanPageFindIpcBleWifiDevice(pid: String?, uniqueId: String?) {
        Log.i("EventPoint", "qr code page found ipc pid=$pid uniqueId=$uniqueId")
    }

    companion object {
        private val instance = ThingActivatorEventPointsUploadKit()

        @JvmStatic
        fun getInstance() = instance
    }
}
