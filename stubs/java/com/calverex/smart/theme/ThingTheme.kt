// Stand-in for the vendor theme kit: the theme's spacing values.
package com.calverex.smart.theme

import com.calverex.smart.theme.config.type.DimenType

object ThingTheme {
    /** The spacing of a level, in dp. */
    fun getDimen(type: DimenType): Float = type.dp
}
