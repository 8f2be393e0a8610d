/*
 * Converts between colour dp strings and HSV numbers using fixed-width hex slices, so parsing
 * depends on exact character offsets. For example, "007803e801f4" parses to {120, 1000, 500}, and
 * toColorData(intArrayOf(120, 1000, 500)) writes it back. The legacy writer masks off
 * Color.HSVToColor's alpha byte with 0xFFFFFF: hsvPoint {0, 1, 1} with hsvValue {0, 255, 255}
 * gives "ff0000" followed by "0000ffff". Values wider than their field widen the string and shift
 * every later offset.
 */
package com.calverex.smart.dp.parser

import android.graphics.Color

/**
 * Colour dp strings. New format "hhhhssssvvvv" (hue 0..360, saturation and value 0..1000, 4 hex digits each); legacy
 * format "rrggbbhhhhssvv" (the RGB colour, then hue in 4 and saturation and value 0..255 in 2 hex digits each).
 */
object ColorDataUtil {
    /** The new format's {hue, saturation, value}. */
    fun parseNewColorData(value: String): FloatArray =
        floatArrayOf(hex(value, 0, 4), hex(value, 4, 8), hex(value, 8, 12))

    /** The legacy format's {hue, saturation, value}. */
    fun parseLegacyColorData(value: String): FloatArray =
        floatArrayOf(hex(value, 6, 10), hex(value, 10, 12), hex(value, 12, 14))

    /** The new format of {hue, saturation, value}. */
    fun toColorData(hsvValue: IntArray): String = "%04x%04x%04x".format(hsvValue[0], hsvValue[1], hsvValue[2])

    /** The legacy format: the RGB of hsvPoint (Android HSV, saturation and value 0..1), then hsvValue. */
    fun toColorData(hsvPoint: FloatArray, hsvValue: IntArray): String =
        "%06x%04x%02x%02x".format(Color.HSVToColor(hsvPoint) and 0xFFFFFF, hsvValue[0], hsvValue[1], hsvValue[2])

    /**
     * Slices [from, to) and reads it as hex, e.g. "03e8" gives 1000.0; a too-short string throws
     * StringIndexOutOfBoundsException and non-hex characters throw NumberFormatException.
     */
    private fun hex(value: String, from: Int, to: Int) = value.substring(from, to).toInt(16).toFloat()
}
