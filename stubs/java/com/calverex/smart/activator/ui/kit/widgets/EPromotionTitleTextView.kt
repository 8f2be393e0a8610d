// Stand-in for the activator UI kit's title text: a phrase of it shown bold and kept on one line.
package com.calverex.smart.activator.ui.kit.widgets

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableString
import android.text.style.StyleSpan
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class EPromotionTitleTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {
    fun setProtectTxt(title: String, protect: String) {
        val start = title.indexOf(protect)
        if (start < 0) return setText(title)
        text = SpannableString(title.replaceRange(start, start + protect.length, protect.replace(' ', '\u00A0'))).apply {
            setSpan(StyleSpan(Typeface.BOLD), start, start + protect.length, 0)
        }
    }
}
