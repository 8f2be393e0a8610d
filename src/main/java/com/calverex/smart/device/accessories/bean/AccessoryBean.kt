/*
 * Holder for queryDeviceFittingList's entries; its strings start as null and bizType as 0.
 */
package com.calverex.smart.device.accessories.bean

/** An accessory (fitting) paired to a device, keyed by its mac. */
class AccessoryBean {
    var key: String? = null
    var bizType = 0
    var name: String? = null
}
