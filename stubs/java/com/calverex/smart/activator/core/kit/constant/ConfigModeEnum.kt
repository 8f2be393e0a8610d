// Stand-in for the activator core kit's link (pairing) modes.
package com.calverex.smart.activator.core.kit.constant

enum class ConfigModeEnum(val type: Int) {
    EZ(0), AP(1), QC(2), BLE(3), ZIGSUB(4), SUB433(5), WN(6);

    companion object {
        @JvmStatic
        fun getFromType(type: Int): ConfigModeEnum? = values().firstOrNull { it.type == type }
    }
}
