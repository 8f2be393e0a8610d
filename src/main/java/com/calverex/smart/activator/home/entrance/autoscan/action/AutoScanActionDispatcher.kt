/*
 * Turns auto-scan failures and user actions into dialogs and screen changes for an Activity that
 * is read through a WeakReference, so each action does nothing once that reference is cleared.
 * dispatchScanFailure reads the current gateway list. For the sub-device limit error, one gateway
 * gets a plain notice. More than one gets a confirm/cancel prompt that leads to a bottom gateway
 * chooser. Either dialog is kept in mGatewayDialog so a repeat failure does not stack a second
 * one. The remaining public methods open help pages fetched from remote config, the system Wi-Fi
 * settings, or the Wi-Fi input screen.
 */
package com.calverex.smart.activator.home.entrance.autoscan.action

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.provider.Settings
import com.calverex.smart.activator.home.entrance.R
import com.calverex.smart.activator.input.wifi.ActivatorInputWifiManager
import com.calverex.smart.activator.input.wifi.inter.InputWifiCallback
import com.calverex.smart.activator.ui.kit.bean.DeviceGatewayBean
import com.calverex.smart.activator.ui.kit.data.dataFetch.DataFetchManager
import com.calverex.smart.activator.ui.kit.dialog.BottomChooseGatewayDialog
import com.calverex.smart.activator.ui.kit.utils.CommonServiceManager
import com.calverex.smart.activator.ui.kit.utils.UrlUtil
import com.calverex.smart.android.user.api.ICommonConfigCallback
import com.calverex.smart.android.user.bean.CommonConfigBean
import com.calverex.smart.uispecs.component.util.FamilyDialogUtils
import com.calverex.smart.utils.ToastUtil
import java.lang.ref.WeakReference
import kotlin.Pair

internal class AutoScanActionDispatcher(val activity: Activity) {

    private val mActivity: WeakReference<Activity> by lazy {
        WeakReference(activity)
    }

    /**
     * Set only by the two limit tips; the bottom gateway chooser is not stored here, so it does
     * not block a new tip.
     */
    private var mGatewayDialog: Dialog? = null

    /**
     * Error types other than the one handled below fall through with no effect. An empty gateway
     * list matches neither branch, so no dialog appears.
     */
    fun dispatchScanFailure(errorType: Int) {
        val gatewayList = DataFetchManager.getCurrentGatewayList()
        when (errorType) {
            // gateway sub-device limit reached
            120 -> {
                // Returns from the whole method, not just the let block, while the earlier tip is
                // still on screen.
                mGatewayDialog?.let {
                    if (it.isShowing) {
                        return
                    }
                }

                when {
                    gatewayList.size == 1 -> popUpGwSubOverLimitTip { }
                    gatewayList.size > 1 -> popUpGwSubLimitShiftTip(
                        gatewayList
                    ) { }
                }
            }
        }
    }


    /**
     * 网关子设备资源不足提示框
     */
    private fun popUpGwSubOverLimitTip(clicker: () -> Unit) {
        // If the activity has been collected, no dialog is shown and mGatewayDialog keeps its
        // previous value.
        mActivity.get()?.let {
            mGatewayDialog = FamilyDialogUtils.showConfirmDialog(
                it,
                "",
                it.getString(R.string.current_sub_devices_over_the_limit),
                it.getString(R.string.got_it),
                object : FamilyDialogUtils.ConfirmAndCancelListener {
                    override fun onConfirmClick() {
                        clicker.invoke()
                    }

                    override fun onCancelClick() {
                    }
                }
            )
        }
    }

    /**
     * 网关子设备资源不足，指引换网关提示框
     */
    private fun popUpGwSubLimitShiftTip(
        gwList: List<DeviceGatewayBean>,
        action: (Pair<String, String>) -> Unit
    ) {
        mActivity.get()?.let {
            // Confirm opens the gateway chooser with the same list and callback. Cancel calls the
            // callback with a pair of empty strings instead of a gateway id and name.
            mGatewayDialog = FamilyDialogUtils.showConfirmAndCancelDialog(
                it,
                it.getString(R.string.thing_activator_zigbee_over_limit_title),
                it.getString(R.string.thing_activator_zigbee_over_limit_message),
                it.getString(R.string.thing_activator_zigbee_over_limit_confirm),
                it.getString(R.string.thing_cancel),
                object : FamilyDialogUtils.ConfirmAndCancelListener {
                    override fun onConfirmClick() {
                        showChooseGateWayDialog(it, gwList, action)
                    }

                    override fun onCancelClick() {
                        action.invoke(Pair("", ""))
                    }
                }
            )
        }
    }


    /**
     * 展示选择网关
     */
    fun showChooseGateWayDialog(
        context: Context, gwList: List<DeviceGatewayBean>,
        action: (Pair<String, String>) -> Unit
    ) {
        // The callback runs before the dialog dismisses itself, so it sees the choice while the
        // chooser is still up.
        BottomChooseGatewayDialog(context, gwList, true).apply {
            setGatewayChooseListener(object : BottomChooseGatewayDialog.GatewayChooseListener {
                override fun onGatewayChoose(gatewayId: String, gatewayName: String) {
                    action.invoke(Pair(gatewayId, gatewayName))
                    this@apply.dismiss()
                }
            })
            show()
        }
    }

    /**
     * 展示选择网关列表，并给出结果回调
     */
    fun showChooseGatewayDialogAndNotify(context: Context) {
        // Reads the gateway list again at call time; the choice is sent to an empty callback.
        DataFetchManager.getCurrentGatewayList()
            .let { gwList ->
                showChooseGateWayDialog(context, gwList) { }
            }
    }

    /**
     * 跳转帮助中心
     */
    fun jumpSearchFailureUrl() {
        // The activity is resolved once, before the async config request, and that reference is
        // used when onSuccess runs. onError does nothing.
        val activity = mActivity.get() ?: return
        CommonServiceManager.getHelpUrl(object : ICommonConfigCallback {
            override fun onSuccess(configBean: CommonConfigBean) {
                UrlUtil.gotoHelpUrl(activity, configBean.search_failure_url, "")
            }

            override fun onError(code: String?, error: String?) {
            }
        })
    }

    /**
     * H5帮助页
     */
    fun jumpSearchHelpUrl() {
        // A helpType of "0" opens the returned url; any other value shows msg as a toast. The
        // activity is read when the callback runs, so nothing happens if it has been collected by
        // then.
        DataFetchManager.getWebHelpUrl { helpType, msg, url ->
            if (helpType == "0") {
                mActivity.get()?.run {
                    UrlUtil.gotoHelpUrl(this, url, "")
                }
            } else {
                mActivity.get()?.run {
                    ToastUtil.showToast(this, msg)
                }
            }
        }
    }

    /**
     * 前往系统Wi-Fi设置
     */
    fun jumpSysWifiSetting(){
        // Uses the standard Settings.ACTION_WIFI_SETTINGS intent from the held activity.
        mActivity.get()?.startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
    }

    /**
     * 前往输入Wi-Fi页面
     */
    fun jumpWifiInput(){
        mActivity.get()?.let {
            // The returned ssid and password are not used here.
            ActivatorInputWifiManager.launchInputWifi(it, callback = object : InputWifiCallback {
                override fun onResult(ssid: String?, password: String?) {
                }
            })
        }
    }
}
