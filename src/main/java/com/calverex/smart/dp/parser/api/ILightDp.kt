/*
 * Lets a colour picker read a light dp's current HSV colour, its slider bounds, its encoding and
 * its colour name, and encode a picked colour back into dp text.
 */
package com.calverex.smart.dp.parser.api

import android.content.Context

/**
 * A light's colour dp: its HSV value, ranges and name, and the dp string for a new colour.
 */
interface ILightDp {
    fun getColorCurrent(): FloatArray

    fun getColorMax(): IntArray

    fun getColorMin(): IntArray

    fun isNewColorData(): Boolean

    fun getStringColorHSV(hsvPoint: FloatArray, hsvValue: IntArray): String

    fun getLightColorRange(): IntArray

    fun getLightColorDesc(context: Context): String
}
