/*
 * Shows a "new device found" tip as a LinearLayout that is added into a parent view as an overlay.
 * The constructor inflates the content, wires the "no show more" button to run the callback and
 * then hide the tip, tints the background in dark theme and fixes the tip width. show places the
 * tip against the right edge of the screen at the anchor's height and attaches it to the parent
 * once; later calls only make it visible again. dismiss only hides the tip and never detaches it,
 * so one instance keeps its place in the parent.
 */
package com.calverex.smart.activator.home.entrance.autoscan.widget

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.calverex.smart.activator.core.kit.utils.logi
import com.calverex.smart.activator.home.entrance.R
import com.calverex.smart.activator.ui.kit.theme.isDarkActivatorColor
import com.calverex.smart.activator.ui.kit.utils.dp2px
import com.calverex.smart.activator.ui.kit.utils.getScreenWidth
import com.calverex.smart.theme.ThingTheme
import com.calverex.smart.uispecs.component.util.DrawableUtils

/**
 * @describe：发现新设备提示
 */
class FindNewDeviceTipView(context: Context, callback: (() -> Unit)?) : LinearLayout(context) {

    private lateinit var mRootView: View

    /**
     * Screen width minus 16dp on each side, capped at 343dp. On a 360dp screen that is 360 - 32 =
     * 328dp, under the cap; on a 411dp screen it is 379dp, so 343dp is used.
     */
    private var popWidth: Int = 0

    /**
     * Becomes true only after the view has been added to a parent, and from then on show just
     * toggles visibility.
     */
    private var isAlreadyInit = false

    init {
        mRootView = inflate(context, R.layout.activator_new_device_tip_popup, this)

        mRootView.findViewById<TextView>(R.id.tvNoShowMore).setOnClickListener {
            // The callback runs before the tip hides, and a null callback still lets the button
            // hide it.
            callback?.invoke()
            dismiss()
        }

        if (isDarkActivatorColor(context)) {
            val backgroundDrawable =
                DrawableUtils.tintDrawable(context.resources.getDrawable(R.drawable.find_device_tip_background), ThingTheme.b3)
            mRootView.findViewById<LinearLayout>(R.id.ll_root).apply {
                background = backgroundDrawable
            }
        }

        val width = context.getScreenWidth() - dp2px(16) * 2
        val maxWidth = dp2px(343)
        popWidth = if (width > maxWidth) {
            maxWidth
        } else {
            width
        }
    }

    fun show(anchor: View, parentView: View) {
        logi("show")
        if (isAlreadyInit) {
            logi("isAlreadyInit = true")
            visibility = View.VISIBLE
            return
        }

        // The width and height are set before addView so the parent measures the tip at popWidth
        // instead of the default size.
        var params = mRootView.layoutParams
        if (params == null) {
            params = ViewGroup.LayoutParams(popWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
        } else {
            params.width = popWidth
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        layoutParams = params

        val location = IntArray(2)
        anchor.getLocationInWindow(location)

        logi("anchor x getLocationInWindow = ${location[0]},y = ${location[1]} ,popWidth = $popWidth", "FindNewDeviceTipView")

        //靠屏幕右侧显示，纵向与锚点对齐
        x = (context.getScreenWidth() - popWidth - dp2px(10)).toFloat()
        // The y value is the anchor's top in window coordinates, so this lines up only when the
        // parent's origin matches the window's origin.
        y = location[1].toFloat()

        // If parentView is not a ViewGroup, nothing is attached and isAlreadyInit stays false, so
        // the next show call runs the whole setup again.
        if (parentView is ViewGroup) {
            logi("yes")
            isAlreadyInit = true
            parentView.addView(this)
        }
    }

    fun dismiss() {
        visibility = View.GONE
    }

}
