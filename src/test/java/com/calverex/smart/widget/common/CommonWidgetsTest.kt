/*
 * Checks two shared widgets inside a Robolectric activity. The first is the word-count text field,
 * built from XML attributes or in code. The second is ExampleCommonDialog, both shown as a dialog
 * and through its Provider content view. The text and shown helpers read a view's text and whether
 * each id is present and visible, so a view that is absent counts as not shown.
 */
package com.calverex.smart.widget.common

import android.app.Activity
import android.graphics.drawable.GradientDrawable
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.calverex.smart.uicommoncomponents.R
import com.calverex.smart.widget.common.edittextwithwordcount.ThingCommonEditTextWithWordCount
import launcher.ExampleCommonDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CommonWidgetsTest {
    /**
     * JUnit makes a new test instance per test, so each test gets its own activity.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * findViewById may return null, and the safe call turns an absent view into false.
     */
    private fun View.shown(vararg ids: Int) = ids.map { findViewById<View>(it)?.visibility == View.VISIBLE }

    @Test
    fun wordCountFollowsTextUpToLimitWithHintColoursAndListeners() {
        // Sets a limit of 5 characters, a hint, a background colour and an 8px corner radius.
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.thing_common_etwwc_wordCount, "5").addAttribute(R.attr.thing_common_etwwc_hint, "Name")
            .addAttribute(R.attr.thing_common_etwwc_backgroundColor, "#FF202020").addAttribute(R.attr.thing_common_cornerRadius, "8px").build()
        val view = ThingCommonEditTextWithWordCount(activity, attrs).also { activity.setContentView(it) }
        val et = view.findViewById<EditText>(R.id.et)
        val calls = ArrayList<String>()
        // The listener is added through the wrapper; recording afterTextChanged shows it reaches
        // the inner EditText.
        view.addEditTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) { calls += "text $s" }
        })
        view.setEditTextFocusChangeListener { _, hasFocus -> calls += "focus $hasFocus" }
        assertEquals("5" to "Name", view.text(R.id.tv_countnum) to et.hint)
        // These are ARGB values: text at E6 alpha and hint at 4D alpha, both on white.
        assertEquals(0xE6FFFFFF.toInt() to 0x4DFFFFFF, et.currentTextColor to et.currentHintTextColor)
        val bg = view.background as GradientDrawable
        // The background is a GradientDrawable built from the attributes; 8px becomes a radius of
        // 8f.
        assertEquals(0xFF202020.toInt() to 8f, bg.color!!.defaultColor to bg.cornerRadius)

        // Focus is requested before setting text, so the focus entry comes first in calls.
        et.requestFocus()
        // Eight characters are cut to five. tv_num shows 5, and afterTextChanged records only the
        // cut text.
        view.setText("abcdefgh")
        assertEquals("abcde" to "5", view.getText() to view.text(R.id.tv_num))
        assertEquals(listOf("focus true", "text abcde"), calls)
    }

    @Test
    fun madeInCodeHasNoLimitUntilSetAndEmptyCounterIsFaint() {
        // Without an attribute set there is no length limit.
        val view = ThingCommonEditTextWithWordCount(activity)
        val num = view.findViewById<TextView>(R.id.tv_num)
        // the counter starts as "0", so it starts in the N1 colour
        assertEquals(0xE6000000.toInt(), num.currentTextColor)
        // All 300 characters are kept, and the counter keeps the N1 colour.
        view.setText("x".repeat(300))
        assertEquals("300" to 0xE6000000.toInt(), num.text.toString() to num.currentTextColor)
        view.setText("")
        // Empty text turns the counter faint, at 4D alpha on black.
        assertEquals(0x4D000000, num.currentTextColor)
        // A limit set later applies to the next setText and updates tv_countnum.
        view.setEditTextCountNum(3)
        view.setText("abcdef")
        assertEquals("abc" to "3", view.getText() to view.text(R.id.tv_countnum))
    }

    @Test
    fun dialogContentShowsFieldsAndButtonClicksReachListeners() {
        val custom = TextView(activity)
        // The arguments are title, message, positive, negative and an empty neutral label,
        // followed by a custom view.
        val dialog = ExampleCommonDialog(activity, "Title", "Message", "OK", "Cancel", "", custom).apply { show() }
        // The dialog's content is reached through the root view of titleView.
        val root = dialog.findViewById<View>(R.id.titleView).rootView
        assertEquals(listOf("Title", "Message", "OK", "Cancel"), listOf(R.id.titleView, R.id.messageView, R.id.positiveButton, R.id.negativeButton).map { root.text(it) })
        assertEquals(custom, dialog.findViewById<android.view.ViewGroup>(R.id.customViewContainer).getChildAt(0))
        // The empty neutral label hides the neutral button while the other buttons stay visible.
        assertEquals(listOf(true, true, true, true, false), root.shown(R.id.closeButton, R.id.buttonsDivider, R.id.positiveButton, R.id.negativeButton, R.id.neutralButton))
        root.findViewById<View>(R.id.positiveButton).performClick()
        // One click records the positive handler and then the catch-all handler, both with 0, and
        // dismisses the dialog.
        assertEquals(listOf("positive 0", "any 0"), dialog.clicks)
        assertFalse(dialog.isShowing)
        // a dialog with only a negative button shows no empty positive one
        val cancelOnly = ExampleCommonDialog(activity, "Title", "Message", "", "Cancel").findViewById<View>(R.id.titleView).rootView
        assertEquals(listOf(false, true, false), cancelOnly.shown(R.id.positiveButton, R.id.negativeButton, R.id.neutralButton))
    }

    @Test
    fun providerHidesCloseDividerEmptyPartsAndLeavesOutButtons() {
        val dialog = ExampleCommonDialog(activity, message = "Only a message")
        // With these arguments the content has no close button or divider, and the empty title is
        // hidden.
        val content = ExampleCommonDialog.Provider(dialog, false, false, -1).getContentView(activity)
        assertEquals(listOf(false, false, false, true), content.shown(R.id.closeButton, R.id.buttonsDivider, R.id.titleView, R.id.messageScrollView))
        // The buttons are left out of the layout entirely rather than hidden.
        assertNull(content.findViewById(R.id.positiveButton))
        // without a close button the first block gets the larger top spacing (P8, 32dp)
        val top = (content.findViewById<View>(R.id.messageScrollView).layoutParams as LinearLayout.LayoutParams).topMargin
        // dp is converted to px by rounding 32 × density; at density 1 that gives 32.
        assertEquals((32 * activity.resources.displayMetrics.density + 0.5f).toInt(), top)
    }
}
