// Stand-in for the activator bundle's Wi-Fi input entry: the page is not in the project and is
// reached through the router; the page would answer through the callback.
package com.calverex.smart.activator.input.wifi

import android.app.Activity
import android.os.Bundle
import com.calverex.smart.activator.input.wifi.inter.InputWifiCallback
import com.calverex.smart.api.router.UrlRouter

object ActivatorInputWifiManager {
    fun launchInputWifi(activity: Activity, ssid: String? = null, callback: InputWifiCallback) {
        UrlRouter.execute(UrlRouter.makeBuilder(activity, "activator_input_wifi", Bundle().apply { putString("ssid", ssid) }))
    }
}
