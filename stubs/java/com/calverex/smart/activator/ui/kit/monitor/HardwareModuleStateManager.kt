// Stand-in for the activator UI kit's hardware monitor: tells the registered listeners each module
// state the phone reports (onModuleStateChanged plays the phone here).
package com.calverex.smart.activator.ui.kit.monitor

import com.calverex.smart.activator.ui.kit.enums.HardwareModuleState
import com.calverex.smart.activator.ui.kit.listener.HardwareModuleStateListener

object HardwareModuleStateManager {
    private val listeners = ArrayList<HardwareModuleStateListener>()

    fun registerModuleStateCallback(listener: HardwareModuleStateListener) {
        listeners.add(listener)
    }

    fun onModuleStateChanged(state: HardwareModuleState) = listeners.toList().forEach { it.onHardwareModuleStateChanged(state) }
}
