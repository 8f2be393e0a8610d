// Stand-in for the vendor theme kit's colours.
package com.calverex.smart.theme

import android.graphics.Color
import androidx.core.graphics.ColorUtils

object ThingTheme {
    /** Background colour B6 (buttons on a page). */
    val B6: Int = Color.WHITE

    /** The colour's grey variant: a fifth of the way toward grey. */
    fun greyColor(color: Int): Int = ColorUtils.blendARGB(color, Color.GRAY, 0.2f)
}
