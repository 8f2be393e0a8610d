/*
 * Holder for getUTCTimerList's answer; timers and each Timer's fields are nullable and start as
 * null.
 */
package com.calverex.smart.device.timer.bean

/** A Bluetooth device's timers in UTC, as the cloud keeps them. */
class BleTimerUTCBean {
    var timers: List<Timer>? = null

    class Timer {
        var timerId: String? = null
        var time: String? = null
        var loops: String? = null
    }
}
