// Stand-in for the vendor theme kit's view helper: colours from styled attributes.
package com.calverex.smart.theme.dynamic.resource

import android.content.res.TypedArray

object ThingThemeViewHelper {
    fun getColor(ta: TypedArray, index: Int, defValue: Int): Int = ta.getColor(index, defValue)
}
