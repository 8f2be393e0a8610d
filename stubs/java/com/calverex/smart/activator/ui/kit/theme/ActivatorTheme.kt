// Stand-in for the activator UI kit's theme check.
package com.calverex.smart.activator.ui.kit.theme

import android.content.Context
import android.content.res.Configuration

fun isDarkActivatorColor(context: Context): Boolean =
    context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
