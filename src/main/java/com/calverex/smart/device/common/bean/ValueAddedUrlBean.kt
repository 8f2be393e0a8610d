/*
 * Entry of getValueAddedUrl's list; both fields are nullable and stay null until set.
 */
package com.calverex.smart.device.common.bean

/** Where a value-added service lives. */
class ValueAddedUrlBean {
    var bizCode: String? = null
    var url: String? = null
}
