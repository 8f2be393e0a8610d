/*
 * Answer holders for IDeviceDetailManager: third-party controls, share sources, and the mall and
 * manual checks. The Boolean flags default to false, so an unset answer reads as closed or absent.
 */
package com.calverex.smart.device.detail.bean

/** A third-party control (e.g. a voice assistant) the device can be linked to. */
class ThirdControlInnerBean {
    var name: String? = null
    var icon: String? = null
    var url: String? = null
}

/** Who shared a device or group with me. */
class ShareInfoBean {
    var name: String? = null
    var account: String? = null
}

/** Whether the mall entry is open for a site and product. */
class RecommendGoodsBean {
    var access = false
    var url: String? = null
}

/** Whether the product has a manual, and where. */
class InstructionBean {
    var visible = false
    var url: String? = null
}
