// Stand-in for the vendor theme kit's night-mode check.
package com.calverex.smart.theme.util

import android.content.res.Configuration
import android.content.res.Resources

object NightModeUtil {
    /** True when the system (not the app) is in night mode. */
    fun isSystemNightYesMode(): Boolean =
        Resources.getSystem().configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
}
