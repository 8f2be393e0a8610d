/*
 * Extension helpers that report errors to Flutter through a MethodChannel.Result and fill in a
 * missing code or message with defaults. The @JvmName wrappers are needed because each one has the
 * same JVM signature as its extension twin, a static method taking the Result first. Without the
 * distinct names the file would not compile, and with them Java callers can reach the helpers.
 */
package com.valnolio.smart.channel

import com.valnolio.smart.DpinApplication
import com.valnolio.smart.R
import com.calverex.smart.android.user.bean.User
import io.flutter.plugin.common.MethodChannel

/**
 * Converts a User through TuyaChannel.UserInfo into a map.
 */
internal fun User.toMap() = TuyaChannel.UserInfo(this).toMap()

internal fun String?.defaultError(): String {
    // Null messages fall back to the localized unknown-error text, or "" when no application
    // instance exists.
    return this ?: (DpinApplication.instance?.getString(R.string.unknow_error) ?: "")
}

internal fun String?.defaultCode(): String {
    // Used when the SDK reports no code, so the reported code is never null.
    return this ?: "0001"
}

fun MethodChannel.Result.errorParams() {
    // Uses an empty code; only the localized message tells Flutter what went wrong.
    this.error("",
        DpinApplication.instance?.getString(R.string.error_params) ?: "",
        null)
}

fun MethodChannel.Result.unknown() {
    this.error("",
        DpinApplication.instance?.getString(R.string.unknow_error) ?: "",
        null)
}

fun MethodChannel.Result.error(code: String?, error: String?) {
    // Forwards the error text as given; only the code gets a default.
    this.error(code.defaultCode(), error, null)
}

@JvmName("errorParamsOf") fun errorParams(result: MethodChannel.Result) = result.errorParams()

@JvmName("unknownOf") fun unknown(result: MethodChannel.Result) = result.unknown()

@JvmName("errorOf") fun error(result: MethodChannel.Result, code: String?, error: String?) = result.error(code, error)

private const val CHANNEL = "com.dpin.launcher/tuya_global"
