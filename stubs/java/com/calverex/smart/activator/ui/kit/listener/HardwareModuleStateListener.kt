// Stand-in for the activator UI kit's hardware module state listener.
package com.calverex.smart.activator.ui.kit.listener

import com.calverex.smart.activator.ui.kit.enums.HardwareModuleState

interface HardwareModuleStateListener {
    fun onHardwareModuleStateChanged(state: HardwareModuleState)
}
