// Stand-in for the activator UI kit's pairing events, posted on the SDK's event bus.
package com.calverex.smart.activator.ui.kit.eventbus.sender

import com.calverex.smart.android.base.ThingSmartSdk

object ThingConfigEventSender {
    class StopAutoScanEvent(val from: String)

    fun sendStopAutoScanEvent(from: String) = ThingSmartSdk.getEventBus().post(StopAutoScanEvent(from))
}
