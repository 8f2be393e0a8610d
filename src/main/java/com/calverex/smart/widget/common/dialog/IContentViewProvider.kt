/*
 * Supplies the view that a common dialog shows as its content.
 */
package com.calverex.smart.widget.common.dialog

import android.content.Context
import android.view.View

/**
 * Builds the content view of a common dialog.
 */
interface IContentViewProvider {
    fun getContentView(context: Context): View
}
