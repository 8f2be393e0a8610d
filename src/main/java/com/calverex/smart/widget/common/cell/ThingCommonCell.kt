/*
 * Builds a list row in code: a horizontal LinearLayout holding a rounded icon, a title-and-caption
 * column that takes the spare width, an info text and a trailing arrow. The setters change those
 * child views in place. Icons load through Glide, and IconView clips itself to a rounded rectangle
 * whose radius setCornerRadius sets.
 */
package com.calverex.smart.widget.common.cell

import android.content.Context
import android.graphics.Outline
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide

/** A list row: icon, title over caption, info text and an arrow. */
class ThingCommonCell @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    val iconView: IconView? = IconView(context)
    val titleView: TextView? = TextView(context)
    val captionView: TextView? = TextView(context)
    val infoTextView: TextView? = TextView(context)
    private val arrowView = TextView(context).apply { text = "›" }

    init {
        // Sizes are in dp multiplied by the screen density; at density 2.0, the 16 dp padding is
        // 32 pixels and the icon is 80 by 80.
        val dp = resources.displayMetrics.density
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        setPadding((16 * dp).toInt(), (12 * dp).toInt(), (16 * dp).toInt(), (12 * dp).toInt())
        addView(iconView, LayoutParams((40 * dp).toInt(), (40 * dp).toInt()).apply { marginEnd = (12 * dp).toInt() })
        addView(LinearLayout(context).apply {
            orientation = VERTICAL
            addView(titleView)
            addView(captionView)
        }, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(infoTextView)
        addView(arrowView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply { marginStart = (8 * dp).toInt() })
    }

    fun setShowIcon(show: Boolean) {
        iconView?.visibility = if (show) VISIBLE else GONE
    }

    fun setShowArrow(show: Boolean) {
        arrowView.visibility = if (show) VISIBLE else GONE
    }

    fun setTitle(title: CharSequence?) {
        titleView?.text = title
    }

    fun setCaption(caption: CharSequence?) {
        captionView?.text = caption
    }

    fun setIcon(url: String?) {
        Glide.with(this).load(url).into(iconView!!)
    }

    fun setIcon(@DrawableRes icon: Int) {
        // Clears any Glide load first, so a URL load still in progress cannot replace the resource
        // image later.
        Glide.with(this).clear(iconView!!)
        iconView.setImageResource(icon)
    }

    class IconView(context: Context) : AppCompatImageView(context) {
        /**
         * Starts at 0, which clips to a plain rectangle until setCornerRadius is called.
         */
        private var radius = 0f

        init {
            clipToOutline = true
            outlineProvider = object : ViewOutlineProvider() {
                override fun getOutline(view: View, outline: Outline) = outline.setRoundRect(0, 0, view.width, view.height, radius)
            }
        }

        fun setCornerRadius(radius: Float) {
            this.radius = radius
            // Makes the view ask the outline provider again, so the new radius takes effect.
            invalidateOutline()
        }
    }
}
