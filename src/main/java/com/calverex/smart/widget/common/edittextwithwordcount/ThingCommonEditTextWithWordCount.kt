/*
 * Combines a text field with a live character counter and a configurable maximum, shown in two
 * text views inside a round-cornered background. The constructor inflates the layout and reads
 * styled attributes for the maximum, hint and background color, then initUI wires the field's text
 * and focus callbacks to this view. The view itself is the field's TextWatcher and focus listener:
 * it updates the counter and forwards each event to one optional outside watcher and one focus
 * listener, and setting either again replaces the earlier one. The background color drives the
 * hint, text and counter colors through ColorTextBlender.
 */
package com.calverex.smart.widget.common.edittextwithwordcount

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.calverex.smart.theme.core.color.ColorTextBlender
import com.calverex.smart.theme.dynamic.resource.ThingThemeViewHelper
import com.calverex.smart.uicommoncomponents.AbsThingCommonRoundCorner
import com.calverex.smart.uicommoncomponents.R
import com.calverex.smart.uicommoncomponents.ThingCommonRoundCornerDelegate
import com.calverex.smart.widget.ThingEditText
import com.calverex.smart.widget.ThingTextView

/**
 * 自定义带字数统计的EditText控件
 */
class ThingCommonEditTextWithWordCount @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), TextWatcher, IThingCommonEditTextWithWordCount,
    View.OnFocusChangeListener {
    /**
     * Nullable because they are assigned in init after inflation; every use goes through a safe
     * call.
     */
    private var et: ThingEditText? = null
    private var tvNum: ThingTextView? = null
    private var tvCountNum: ThingTextView? = null

    // 输入最大字数
    private var wordCountNum = 0

    // 提示文字
    private var etHint: String? = null

    // 背景色
    private var mEtBgColor = 0
    private var mEditTextWatcher: TextWatcher? = null
    private var mEditTextFocusChangeListener: OnFocusChangeListener? = null

    /**
     * Built lazily on first use, which is parseAttrs during init or setEditTextBgColor from
     * initUI.
     */
    private val roundCornerDelegate: ThingCommonRoundCornerDelegate by lazy {
        createRoundCornerDelegate(this)
    }

    /**
     * Placed after the property declarations so their initial values are set before init
     * overwrites them; if it were moved above them, those initializers would reset the values read
     * from attributes.
     */
    init {
        init(context, attrs, defStyleAttr)
    }

    private fun init(
        context: Context?, attrs: AttributeSet?, defStyleAttr: Int
    ) {
        LayoutInflater.from(context).inflate(R.layout.thing_common_edittext_with_wordcount, this)
        et = findViewById(R.id.et)
        tvNum = findViewById(R.id.tv_num)
        tvCountNum = findViewById(R.id.tv_countnum)
        if (context != null) {
            val ta = context.obtainStyledAttributes(
                attrs, R.styleable.ThingCommonEditTextWithWordCount, defStyleAttr, 0
            )
            // Defaults: the maximum is 0 when unset, and the background falls back to the theme
            // color b3.
            wordCountNum = ta.getInt(
                R.styleable.ThingCommonEditTextWithWordCount_thing_common_etwwc_wordCount, 0
            )
            etHint = ta.getString(R.styleable.ThingCommonEditTextWithWordCount_thing_common_etwwc_hint)
            mEtBgColor = ThingThemeViewHelper.getColor(
                ta,
                R.styleable.ThingCommonEditTextWithWordCount_thing_common_etwwc_backgroundColor,
                context.resources.getColor(R.color.thing_theme_color_b3)
            )
            if (attrs != null) {
                // Round-corner attributes are parsed only when XML attributes exist, not for views
                // created in code with the default null attrs.
                roundCornerDelegate.parseAttrs(attrs)
            }
            // Recycled after every read, including the delegate's, and before initUI.
            ta.recycle()
            initUI()
        }
    }

    private fun initUI() {
        // The counter starts at "0", so setEditTextBgColor later finds non-empty text and uses the
        // N1 color.
        tvNum?.text = "0"
        setEditTextCountNum(wordCountNum)
        setEditTextHint(etHint)
        et?.addTextChangedListener(this)
        et?.onFocusChangeListener = this
        // Returning false leaves touch handling to the field. While it has focus and can scroll in
        // either direction, the parent is told not to intercept, so a drag scrolls the text
        // instead of an enclosing scroll container.
        et?.setOnTouchListener { v, _ ->
            if (v.hasFocus() && (v.canScrollVertically(-1) || v.canScrollVertically(1))) {
                v.parent.requestDisallowInterceptTouchEvent(true)
            } else {
                v.parent.requestDisallowInterceptTouchEvent(false)
            }
            false
        }
        setEditTextBgColor(mEtBgColor)
    }

    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        mEditTextFocusChangeListener?.onFocusChange(v, hasFocus)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        mEditTextWatcher?.beforeTextChanged(s, start, count, after)
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        mEditTextWatcher?.onTextChanged(s, start, before, count)
    }

    /**
     * Counts the UTF-16 chars of the whole text, so "abc" shows 3. Empty text takes theme color
     * b3_n4 and any other text b3_n1, read from resources rather than from the blender, before the
     * outside watcher is called.
     */
    override fun afterTextChanged(s: Editable?) {
        val string = (s ?: "").toString()
        tvNum?.text = "${string.length}"
        if (string.isEmpty()) {
            tvNum?.setTextColor(resources.getColor(R.color.thing_theme_color_b3_n4))
        } else {
            tvNum?.setTextColor(resources.getColor(R.color.thing_theme_color_b3_n1))
        }
        mEditTextWatcher?.afterTextChanged(s)
    }

    /**
     * Shows the number as given, so 200 shows "200", and passes it to setMaxInputCount on the
     * field.
     */
    override fun setEditTextCountNum(countNum: Int) {
        wordCountNum = countNum
        tvCountNum?.text = "$countNum"
        et?.setMaxInputCount(wordCountNum)
    }

    override fun setEditTextHint(hint: String?) {
        etHint = hint
        et?.hint = hint
    }

    /**
     * Hint color and the empty-counter color come from N4, while text and the non-empty counter
     * color come from N1, each from a blender built on the background color.
     */
    override fun setEditTextBgColor(bgColor: Int) {
        mEtBgColor = bgColor
        roundCornerDelegate.setBackgroundColor(mEtBgColor)
        et?.setHintTextColor(ColorTextBlender(mEtBgColor).getN4())
        et?.setTextColor(ColorTextBlender(mEtBgColor).getN1())
        if (tvNum?.text.isNullOrEmpty()) {
            tvNum?.setTextColor(ColorTextBlender(mEtBgColor).getN4())
        } else {
            tvNum?.setTextColor(ColorTextBlender(mEtBgColor).getN1())
        }
    }

    /**
     * Holds one watcher; a second call replaces the first rather than adding to it.
     */
    override fun addEditTextChangedListener(textWatcher: TextWatcher) {
        mEditTextWatcher = textWatcher
    }

    override fun setEditTextFocusChangeListener(listener: OnFocusChangeListener) {
        mEditTextFocusChangeListener = listener
    }

    override fun getText(): String {
        return et?.text.toString()
    }

    override fun setText(text: String) {
        et?.setText(text)
    }

    /**
     * Corner setters go straight to the same delegate that holds the background color.
     */
    override fun setCornerRadius(radius: Float) {
        roundCornerDelegate.setCornerRadius(radius)
    }

    override fun setCornerRadius(radius: Float, @AbsThingCommonRoundCorner.RadiusUnit unit: Int) {
        roundCornerDelegate.setCornerRadius(radius, unit)
    }

    override fun setCornerRadii(radii: FloatArray) {
        roundCornerDelegate.setCornerRadii(radii)
    }

    override fun setCornerRadii(
        radii: FloatArray, @AbsThingCommonRoundCorner.RadiusUnit unit: Int
    ) {
        roundCornerDelegate.setCornerRadii(radii, unit)
    }
}
