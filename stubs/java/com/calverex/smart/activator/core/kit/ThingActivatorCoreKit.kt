// Stand-in for the activator core kit: gateway categories from the stand-in cloud, and the device
// scanner. There is no radio here: a Bluetooth scan finds what the stand-in scanner reports, the
// cloud's devices waiting near the phone, then finishes when its time is out.
package com.calverex.smart.activator.core.kit

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import com.alibaba.fastjson.JSON
import com.calverex.smart.activator.core.kit.bean.CategoryLevelThirdBean
import com.calverex.smart.activator.core.kit.bean.ThingActivatorScanDeviceBean
import com.calverex.smart.activator.core.kit.bean.ThingActivatorScanKey
import com.calverex.smart.activator.core.kit.builder.ThingActivatorScanBuilder
import com.calverex.smart.activator.core.kit.callback.ThingActivatorScanCallback
import com.calverex.smart.activator.core.kit.constant.ThingActivatorScanType
import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.sdk.api.IThingDataCallback
import standin.cloud.Activator

object ThingActivatorCoreKit {
    @JvmStatic
    fun getCommonBizOpt() = CommonBizOpt

    @JvmStatic
    fun getScanDeviceManager() = ScanDeviceManager

    object CommonBizOpt {
        private var cache: List<CategoryLevelThirdBean>? = null

        fun getCacheGatewayConfigureInfoData() = cache

        fun setCacheGatewayConfigureInfoData(list: List<CategoryLevelThirdBean>) {
            cache = list
        }

        /** The gateway categories one can pair, for the logged-in user. */
        fun requestGatewayConfigureInfoData(callback: IThingDataCallback<List<CategoryLevelThirdBean>>) {
            ThingHomeSdk.getUserInstance().session(callback::onError) ?: return
            callback.onSuccess(Activator.list("gatewayCategories").map { JSON.toJavaObject(it, CategoryLevelThirdBean::class.java) })
        }
    }

    object ScanDeviceManager {
        private val handler = Handler(Looper.getMainLooper())

        fun startScan(builder: ThingActivatorScanBuilder, callback: ThingActivatorScanCallback): ThingActivatorScanKey {
            val key = ThingActivatorScanKey()
            val now = SystemClock.uptimeMillis()
            if (ThingActivatorScanType.BLUETOOTH in builder.scanTypeList) {
                Activator.list("waitingDevices").forEach {
                    handler.postAtTime({ callback.deviceFound(JSON.toJavaObject(it, ThingActivatorScanDeviceBean::class.java)) }, key, now)
                }
            }
            handler.postAtTime({ callback.scanFinish() }, key, now + builder.millisTimeOut)
            return key
        }

        fun stopScan(key: ThingActivatorScanKey) = handler.removeCallbacksAndMessages(key)
    }
}
