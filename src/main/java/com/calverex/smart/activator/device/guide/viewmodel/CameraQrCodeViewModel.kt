/*
 * Runs the device-pairing page's background work: creating an activator token for the current
 * space, keeping it refreshed, and scanning Bluetooth for IPC devices. createToken stores the
 * token in mToken, posts it to tokenCreateLiveData and schedules the first refresh on a
 * main-looper Handler. Each successful refresh posts true and schedules the next one 420000 ms
 * later, while a failed refresh posts false and ends the cycle. The scan is independent: IPC
 * devices it finds go into mScanDeviceList and out through scanDeviceResult. Callers end both
 * activities with cancelRefreshToken and stopScanIpcDevice.
 */
package com.calverex.smart.activator.device.guide.viewmodel

import android.app.Application
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.calverex.sdk.os.ThingOSActivator
import com.calverex.smart.activator.core.kit.ThingActivatorCoreKit
import com.calverex.smart.activator.core.kit.ThingActivatorDeviceCoreKit
import com.calverex.smart.activator.core.kit.bean.ThingActivatorScanDeviceBean
import com.calverex.smart.activator.core.kit.bean.ThingActivatorScanFailureBean
import com.calverex.smart.activator.core.kit.bean.ThingActivatorScanKey
import com.calverex.smart.activator.core.kit.builder.ThingActivatorScanBuilder
import com.calverex.smart.activator.core.kit.callback.ThingActivatorScanCallback
import com.calverex.smart.activator.core.kit.constant.ThingActivatorScanType
import com.calverex.smart.activator.core.kit.utils.loge
import com.calverex.smart.activator.core.kit.utils.logi
import com.calverex.smart.activator.ui.kit.analysis.ThingActivatorEventPointsUploadKit
import com.calverex.smart.activator.ui.kit.utils.SDKOperateManager
import com.calverex.smart.android.ble.api.ScanType
import com.calverex.smart.sdk.api.IThingActivatorGetToken
import com.calverex.smart.sdk.api.IThingDataCallback
import java.util.ArrayList

class CameraQrCodeViewModel(application: Application) : AndroidViewModel(application) {

    val tokenRefreshLiveData = MutableLiveData<Boolean>()
    val tokenCreateLiveData = MutableLiveData<String>()

    /**
     * Delay in milliseconds between token refreshes: 420000 / 60000 = 7 minutes.
     */
    private val refreshTimeOut = 420000L
    /**
     * Set only by a successful createToken; refreshToken sends whatever is here, including null if
     * createToken has not succeeded.
     */
    var mToken: String? = null
    var mSsid: String? = null
    var mPassword: String? = null

    private var bleScanObserver: ThingActivatorScanKey? = null
    /**
     * Entries are added for every IPC device found and this class never removes them, so repeated
     * scans keep adding to the same list.
     */
    val mScanDeviceList: MutableList<ThingActivatorScanDeviceBean> = ArrayList()
    private val _scanDevice = MutableLiveData<ThingActivatorScanDeviceBean>()
    /**
     * Same MutableLiveData instance as _scanDevice, so its observers receive every device posted
     * from the scan callback.
     */
    val scanDeviceResult = _scanDevice

    // Refreshes the activator token whenever the delayed message fires
    private val mRefreshHandler: Handler =
        Handler(Looper.getMainLooper(), Handler.Callback {
            refreshToken()
            true
        })

    fun startRefreshToken() {
        logi("startRefreshToken --- token :" + mToken)
        // Each call queues one more message, so calling this twice before the delay ends schedules
        // two refreshes.
        mRefreshHandler.sendEmptyMessageDelayed(604, refreshTimeOut)
    }

    fun startScanIpcDevice() {
        val manager = ThingActivatorCoreKit.getScanDeviceManager()
        // Bluetooth-only scan for single-mode devices, stopping on its own after 120000 ms (two
        // minutes).
        val builder = ThingActivatorScanBuilder().apply {
            context = getApplication()
            scanTypeList = arrayListOf(ThingActivatorScanType.BLUETOOTH)
            blueScanDeviceTypeList = arrayListOf(ScanType.SINGLE)
            extensions = mapOf("device_type" to "ipc")
            millisTimeOut = 120000
        }

        // The returned key is what stopScanIpcDevice needs; starting a second scan overwrites the
        // key of the first.
        bleScanObserver = manager.startScan(builder, object : ThingActivatorScanCallback {
            override fun scanFailure(failureBean: ThingActivatorScanFailureBean) {

            }

            override fun deviceFound(deviceBean: ThingActivatorScanDeviceBean) {
                // Devices not flagged as IPC are ignored entirely.
                if (deviceBean.isIpcDevice) {
                    logi("startScanIpcDevice : deviceFound --- deviceBean : $deviceBean")
                    mScanDeviceList.add(deviceBean)
                    ThingActivatorEventPointsUploadKit.getInstance().qrCodeScanPageFindIpcBleWifiDevice(deviceBean.pid, deviceBean.uniqueId)
                    // postValue works from any thread, but rapid posts can be merged so observers
                    // may see only the latest device; mScanDeviceList still keeps every one.
                    _scanDevice.postValue(deviceBean)
                }
            }

            override fun deviceUpdate(deviceBean: ThingActivatorScanDeviceBean) {

            }

            override fun deviceRepeat(deviceBean: ThingActivatorScanDeviceBean) {
            }

            override fun scanFinish() {
                logi("startScanIpcDevice : scanFinish ---")
            }
        })
    }

    fun stopScanIpcDevice() {
        // Does nothing if no scan was started; the key is kept after stopping.
        bleScanObserver?.also {
            ThingActivatorCoreKit.getScanDeviceManager().stopScan(it)
        }
    }

    fun cancelRefreshToken() {
        logi("refreshToken currentRefreshTimeOutJob is Active ,cancel!")
        // Passing null removes every pending message, dropping any scheduled refresh.
        mRefreshHandler.removeCallbacksAndMessages(null)
    }

    fun refreshToken() {
        logi("refreshToken --- token : $mToken")
        ThingOSActivator.deviceActivator()
            .refreshActivatorToken(mToken, object : IThingDataCallback<Boolean?> {
                override fun onSuccess(data:Boolean?) {
                    tokenRefreshLiveData.postValue(true)
                    // Only success schedules the next refresh; onError posts false and lets the
                    // chain stop.
                    startRefreshToken()
                }

                override fun onError(errorCode: String?, errorMessage: String?) {
                    tokenRefreshLiveData.postValue(false)
                }
            })
    }

    fun createToken() {
        ThingActivatorDeviceCoreKit.getActivatorInstance()
            .getActivatorToken(SDKOperateManager.getSpaceId(), object :IThingActivatorGetToken{
                override fun onSuccess(token: String?) {
                    logi("createToken token = $token")
                    // A null or empty token posts nothing and starts no refresh, so the non-null
                    // assertion below cannot fail.
                    if (!TextUtils.isEmpty(token)) {
                        mToken = token
                        tokenCreateLiveData.postValue(token!!)
                        startRefreshToken()
                    }
                }

                override fun onFailure(errorCode: String?, errorMsg: String?) {
                    loge("createToken onFailure : errorCode = $errorCode,errorMsg = $errorMsg")
                    // An empty token tells the page that no token is coming.
                    tokenCreateLiveData.postValue("")
                }
            })

    }

}
