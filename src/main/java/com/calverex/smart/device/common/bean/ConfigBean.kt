/*
 * Immutable data holder whose every field defaults to false, zero or an empty string, so callers
 * may omit any.
 */
package com.calverex.smart.device.common.bean

data class ConfigBean(
        val ipcSwitch: Boolean = false,
        val ipcThreshold: Int = 0,
        val authGuideCategory: String = "",
        val authGuideUrl: String = "",
        val deviceGroupGuideUrl: String = "",
        val panelCommonConfig: String = ""
)
