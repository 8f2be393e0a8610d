// Stand-in for the activator core kit's log helpers.
package com.calverex.smart.activator.core.kit.utils

import android.util.Log

fun logi(msg: String, tag: String = "Activator") {
    Log.i(tag, msg)
}

fun loge(msg: String) {
    Log.e("Activator", msg)
}
