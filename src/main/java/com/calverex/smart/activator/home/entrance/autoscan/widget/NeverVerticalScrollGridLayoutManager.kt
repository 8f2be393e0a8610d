/*
 * Returning false from canScrollVertically makes the RecyclerView ignore vertical drags and
 * flings, while the grid keeps its span layout.
 */
package com.calverex.smart.activator.home.entrance.autoscan.widget

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager

/** A grid that never scrolls vertically: the page around it scrolls. */
class NeverVerticalScrollGridLayoutManager(context: Context, spanCount: Int) : GridLayoutManager(context, spanCount) {
    override fun canScrollVertically(): Boolean = false
}
