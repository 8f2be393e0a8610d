// Stand-in for the activator UI kit's grid spacing: gaps after each item, in a colour.
package com.calverex.smart.activator.ui.kit.adapter

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

class GridItemDecoration private constructor(private val h: Int, private val v: Int, private val color: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) = outRect.set(0, 0, h, v)

    /** Drawn under the items, so the colour shows in the gaps. */
    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) = c.drawColor(color)

    class Builder(private val context: Context) {
        private var h = 0f
        private var v = 0f
        private var color = 0

        fun setHorizontalSpan(px: Float) = apply { h = px }
        fun setVerticalSpan(px: Float) = apply { v = px }
        fun setColorResource(id: Int) = apply { color = ContextCompat.getColor(context, id) }
        fun build(): RecyclerView.ItemDecoration = GridItemDecoration(h.toInt(), v.toInt(), color)
    }
}
