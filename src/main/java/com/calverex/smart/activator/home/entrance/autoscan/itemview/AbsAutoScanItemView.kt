/*
 * Subclasses supply a layout id, a type and view setup. At construction the base inflates the
 * layout, attaches it as the view's child, then calls initView.
 */
package com.calverex.smart.activator.home.entrance.autoscan.itemview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

/**
 * A block of the auto-scan list: inflates its layout into itself, then sets up its views.
 */
abstract class AbsAutoScanItemView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    FrameLayout(context, attrs, defStyleAttr) {

    /**
     * getLayout and initView run from this base initializer, before the subclass's own properties
     * are set. They must therefore not rely on subclass fields.
     */
    protected val mRootView: View = LayoutInflater.from(context).inflate(getLayout(), this, true)

    init {
        initView()
    }

    abstract fun getLayout(): Int

    abstract fun initView()

    abstract fun getType(): AutoScanScanItemType
}
