/*
 * Decides from a DeviceBean whether it is an election sub-device. The first comma-separated entry
 * of its category must have '3' as its third character, and its communicationId must differ from
 * its devId. Exceptions while reading the category are swallowed and count as false.
 */
package com.calverex.smart.device.info.utils

import android.text.TextUtils
import com.calverex.smart.sdk.bean.DeviceBean

object ElectionGatewayUtils {

    /**
     * 是否是选举子设备
     * 支持动态网关（Pcc 的 PID 为 3），并且 communicationId 不等于 devId
     */
    fun isElectionSubDevice(deviceBean: DeviceBean): Boolean {
        // A device whose communicationId equals its own devId is not an election sub-device, even
        // when its category qualifies.
        return isSupportDynamicGateway(deviceBean) && !(deviceBean.communicationId == deviceBean.devId)
    }

    /**
     * gateway 在线，并且 communicationId = devId，并且 meta 中 supportElection 为 true
     */
    private fun isSupportElection(gateway: DeviceBean?): Boolean {
        if (gateway == null) return false
        val isOnline = isOnline(gateway)
        var supportElection = false
        val inPcc = gateway.devId == gateway.communicationId
        if (isOnline && inPcc) {
            supportElection = gateway.meta?.get("supportElection") as? Boolean ?: false
        }
        return supportElection
    }

    /**
     * 设备是否在线
     * 蓝牙设备（isBluetooth || isBleMesh || isBeacon）支持wifi时：isBlueMeshWifi 取 isCloudOnline，否则取 isOnline；不支持wifi视为在线
     */
    private fun isOnline(data: DeviceBean): Boolean {
        var isOnline = true
        if (data.isBluetooth || data.isBleMesh || data.isBeacon) {
            isOnline = if (data.productBean.hasWifi()) {
                if (data.isBlueMeshWifi) data.isCloudOnline else data.isOnline
            } else {
                true
            }
        } else {
            isOnline = data.isOnline
        }

        return isOnline
    }

    private fun isSupportDynamicGateway(deviceBean: DeviceBean): Boolean {
        try {
            val pCC = deviceBean.category
            val mainPcc = getDeviceMainVenderId(pCC)
            // Example: category "x23,abc" gives mainPcc "x23", whose index 2 is '3', so the result
            // is true; an empty category gives "" and false. A first entry shorter than three
            // characters makes the index throw, and the catch below turns that into false.
            return !(TextUtils.isEmpty(mainPcc) || mainPcc[2] != '3')
        } catch (e: Exception) {
        }
        return false;
    }

    private fun getDeviceMainVenderId(pCC: String): String {
        return if (TextUtils.isEmpty(pCC)) {
            ""
        } else {
            // split always returns at least one element, so index 0 exists even without a comma;
            // "a,b" yields "a" and "a" yields "a".
            pCC.split(",")[0]
        }
    }

}
