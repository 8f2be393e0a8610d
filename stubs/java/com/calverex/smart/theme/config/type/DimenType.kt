// Stand-in for the vendor theme kit's spacing levels (in dp).
package com.calverex.smart.theme.config.type

enum class DimenType(val dp: Float) { P2(8f), P3(12f), P4(16f), P6(24f), P8(32f) }
