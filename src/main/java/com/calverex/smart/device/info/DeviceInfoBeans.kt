/*
 * Answers of IDeviceInfoManager: DeviceInfoBean from the device and mesh sub-device queries,
 * DeviceMatterInfoBean from the Matter query. online defaults to false and every other field to
 * null.
 */
package com.calverex.smart.device.info

/** A device as the cloud describes it. */
class DeviceInfoBean {
    var devId: String? = null
    var name: String? = null
    var productId: String? = null
    var category: String? = null
    var iconUrl: String? = null
    var online = false
    var meshId: String? = null
    var timezoneId: String? = null
}

/** A Matter device's pairing data. */
class DeviceMatterInfoBean {
    var vendorId: String? = null
    var productId: String? = null
    var setupCode: String? = null
}
