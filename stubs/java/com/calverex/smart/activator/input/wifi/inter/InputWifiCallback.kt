// Stand-in for the activator bundle's Wi-Fi input callback.
package com.calverex.smart.activator.input.wifi.inter

interface InputWifiCallback {
    fun onResult(ssid: String?, password: String?)
}
