/*
 * Exposes a common dialog's texts, buttons and listeners read-only, so a content provider can
 * build the view and route button clicks.
 */
package com.calverex.smart.widget.common.dialog.api

import android.view.View

/**
 * A common dialog as its content provider reads it.
 */
interface IThingCommonDialog {
    val title: CharSequence?
    val message: CharSequence?
    val messageGravity: Int
    val customView: View?
    val positiveButton: CharSequence?
    val negativeButton: CharSequence?
    val neutralButton: CharSequence?

    /** Button clicks dismiss the dialog when set. */
    val dismissOnAction: Boolean
    val onPositiveButtonClickListener: OnClickListener?
    val onNegativeButtonClickListener: OnClickListener?
    val onNeutralButtonClickListener: OnClickListener?

    /** Called after the button's own listener, for every button. */
    val onButtonClickListener: OnClickListener?

    fun dismiss()

    /**
     * Declared as a fun interface, so Kotlin callers can pass a lambda instead of an object.
     */
    fun interface OnClickListener {
        /** which: 0 positive, 1 negative, 2 neutral. */
        fun onClick(dialog: IThingCommonDialog, which: Int)
    }
}
