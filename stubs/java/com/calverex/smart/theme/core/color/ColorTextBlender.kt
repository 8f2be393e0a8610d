// Stand-in for the vendor theme kit's text colour blender: text colours that read on a background,
// dark on a light background and light on a dark one; N1 is the strongest level, N4 the faintest.
package com.calverex.smart.theme.core.color

import android.graphics.Color

class ColorTextBlender(bgColor: Int) {
    private val base = if (Color.luminance(bgColor) > 0.5f) Color.BLACK else Color.WHITE

    fun getN1(): Int = base and 0xE6FFFFFF.toInt()

    fun getN4(): Int = base and 0x4DFFFFFF
}
