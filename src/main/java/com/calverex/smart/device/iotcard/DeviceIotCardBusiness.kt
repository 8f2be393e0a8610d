/*
 * Issues three session-bound asynchronous requests about a device's IoT SIM card: syncing its
 * real-name state, fetching card information by ICCID and device id, and fetching real-name
 * authentication data. Each one hands the parsed result to the caller's listener.
 */
package com.calverex.smart.device.iotcard

import com.calverex.smart.android.base.ApiParams
import com.calverex.smart.android.network.Business
import com.calverex.smart.device.iotcard.bean.IotCardInfoBean
import com.calverex.smart.device.iotcard.bean.RealNameAuthBean

class DeviceIotCardBusiness : Business() {

    fun syncRealNameState(iccid: String, deviceId: String, userSource: Int, listener: ResultListener<Boolean>) {
        ApiParams("thing.m.simcenter.card.auth.sync", "2.0").apply {
            sessionRequire = true
            putPostData("iccid", iccid)
            putPostData("deviceId", deviceId)
            // userSource is posted as an Int, unlike the other parameters here, which are strings.
            putPostData("userSource", userSource)
            // The sync response is parsed as a Boolean and passed straight to the listener.
            asyncRequest(this, Boolean::class.java, listener)
        }
    }

    fun queryIotCardInfo(iccid: String, deviceId: String, listener: ResultListener<IotCardInfoBean>) {
        ApiParams("thing.m.simcenter.card.info", "2.0").apply {
            sessionRequire = true
            putPostData("iccid", iccid)
            putPostData("deviceId", deviceId)
            asyncRequest(this, IotCardInfoBean::class.java, listener)
        }
    }

    fun queryRealNameAuthData(deviceId: String, listener: ResultListener<RealNameAuthBean>) {
        ApiParams("thing.m.app.dev.authInfo.get", "1.0").apply {
            sessionRequire = true
            // This API takes the device id under the key devId, while the two simcenter APIs above
            // send it as deviceId.
            putPostData("devId", deviceId)
            asyncRequest(this, RealNameAuthBean::class.java, listener)
        }
    }

}
