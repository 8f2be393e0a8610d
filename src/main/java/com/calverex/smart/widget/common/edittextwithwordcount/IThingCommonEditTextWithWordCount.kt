/*
 * Declares the operations of a word-counting edit text: its limit, hint, background colour,
 * listeners, text and corner rounding. Corners take one radius or a radii array, each optionally
 * with a RadiusUnit. createRoundCornerDelegate has a default that wraps the given view in a
 * ThingCommonRoundCornerDelegate, which implementers may keep or override.
 */
package com.calverex.smart.widget.common.edittextwithwordcount

import android.text.TextWatcher
import android.view.View
import com.calverex.smart.uicommoncomponents.AbsThingCommonRoundCorner
import com.calverex.smart.uicommoncomponents.ThingCommonRoundCornerDelegate

/**
 * An edit text with a live word count, a hint, a limit and a rounded coloured background.
 */
interface IThingCommonEditTextWithWordCount {
    fun setEditTextCountNum(countNum: Int)

    fun setEditTextHint(hint: String?)

    fun setEditTextBgColor(bgColor: Int)

    fun addEditTextChangedListener(textWatcher: TextWatcher)

    fun setEditTextFocusChangeListener(listener: View.OnFocusChangeListener)

    fun getText(): String

    fun setText(text: String)

    fun setCornerRadius(radius: Float)

    fun setCornerRadius(radius: Float, @AbsThingCommonRoundCorner.RadiusUnit unit: Int)

    fun setCornerRadii(radii: FloatArray)

    fun setCornerRadii(radii: FloatArray, @AbsThingCommonRoundCorner.RadiusUnit unit: Int)

    fun createRoundCornerDelegate(view: View): ThingCommonRoundCornerDelegate = ThingCommonRoundCornerDelegate(view)
}
