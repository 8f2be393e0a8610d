// Stand-in for the vendor theme kit's initializer: it keeps the application for theme lookups.
package com.calverex.smart.theme

import android.app.Application

object ThingThemeInitializer {
    var application: Application? = null

    fun init(application: Application) {
        this.application = application
    }
}
