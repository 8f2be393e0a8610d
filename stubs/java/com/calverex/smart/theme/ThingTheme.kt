// Stand-in for the vendor theme kit's colours (B6, the grey variant, the colour sets M2 delete,
// M3 add, _1 their offline forms) and spacing values.
package com.calverex.smart.theme

import android.graphics.Color
import androidx.core.graphics.ColorUtils
import com.calverex.smart.theme.config.type.DimenType

object ThingTheme {
    /** Background colour B6 (buttons on a page). */
    val B6: Int = Color.WHITE

    /** The colour's grey variant: a fifth of the way toward grey. */
    fun greyColor(color: Int): Int = ColorUtils.blendARGB(color, Color.GRAY, 0.2f)

    /** A theme colour with N1, the colour of what is drawn on it. */
    class ColorSet(private val n1: Int) {
        fun getN1() = n1
    }

    private val onColor = ColorSet(0xFFFFFFFF.toInt())
    private val onOfflineColor = ColorSet(0x99FFFFFF.toInt())

    fun M2() = onColor
    fun M2_1() = onOfflineColor
    fun M3() = onColor
    fun M3_1() = onOfflineColor

    /** The spacing of a level, in dp. */
    fun getDimen(type: DimenType): Float = type.dp

    /** Card colour B3: dark in night mode. */
    val b3: Int
        get() = if (com.calverex.smart.theme.util.NightModeUtil.isSystemNightYesMode()) 0xFF262626.toInt() else Color.WHITE
}
