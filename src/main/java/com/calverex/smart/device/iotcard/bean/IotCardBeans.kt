/*
 * Answers of queryIotCardInfo and queryRealNameAuthData; authed starts false, so an unset answer
 * reads as unverified.
 */
package com.calverex.smart.device.iotcard.bean

/** A device's SIM card. */
class IotCardInfoBean {
    var iccid: String? = null
    var operator: String? = null
    var status: String? = null
}

/** Whether the SIM card's owner has verified their real name, and where to do it. */
class RealNameAuthBean {
    var authed = false
    var url: String? = null
}
