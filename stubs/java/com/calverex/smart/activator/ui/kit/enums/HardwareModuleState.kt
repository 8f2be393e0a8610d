// Stand-in for the activator UI kit's phone hardware module states (Bluetooth, location, ...).
package com.calverex.smart.activator.ui.kit.enums

sealed class HardwareModuleState {
    abstract val moduleType: Int

    data class Available(override val moduleType: Int, val degree: Int = 0) : HardwareModuleState()

    data class Unavailable(override val moduleType: Int) : HardwareModuleState()
}
