// Stand-in for the activator core kit's scan kinds.
package com.calverex.smart.activator.core.kit.constant

enum class ThingActivatorScanType { BLUETOOTH }
