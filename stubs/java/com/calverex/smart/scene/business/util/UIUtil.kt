// Stand-in for the vendor scene bundle's UI utilities.
package com.calverex.smart.scene.business.util

import android.os.SystemClock
import android.view.View

object UIUtil {
    /** Clicks within 500 ms of the last one handled are dropped. */
    fun preventRepeatedClick(view: View, action: () -> Unit) {
        var last: Long? = null
        view.setOnClickListener {
            val now = SystemClock.elapsedRealtime()
            if (last == null || now - last!! >= 500) {
                last = now
                action()
            }
        }
    }
}
