// Stand-in for the activator UI kit's helpers: screen and text helpers, the phone's Bluetooth state,
// the current home (space) and its devices and gateways, the pairing config and help pages over the
// stand-in cloud and router.
@file:JvmName("ActivatorUtils")

package com.calverex.smart.activator.ui.kit.utils

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.res.Resources
import android.os.Bundle
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.calverex.smart.activator.ui.kit.bean.DeviceGatewayBean
import com.calverex.smart.activator.ui.kit.enums.HardwareModuleState
import com.calverex.smart.android.user.api.ICommonConfigCallback
import com.calverex.smart.android.user.bean.CommonConfigBean
import com.calverex.smart.api.MicroContext
import com.calverex.smart.api.router.UrlRouter
import com.calverex.smart.commonbiz.bizbundle.family.api.AbsBizBundleFamilyService
import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.sdk.bean.DeviceBean
import standin.cloud.Activator

fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

@JvmName("screenWidth")
fun Context.getScreenWidth(): Int = resources.displayMetrics.widthPixels

fun dp2px(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

fun getString(id: Int): String = MicroContext.getApplication().getString(id)

/** Shows content with the target phrase as a link that runs onClick. */
fun TextView.setRichTextClick(content: String, target: String, onClick: () -> Unit) {
    val start = content.indexOf(target)
    text = SpannableString(content).apply {
        setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) = onClick()
        }, start, start + target.length, 0)
    }
    movementMethod = LinkMovementMethod.getInstance()
}

object ActivatorStateFromConstant {
    /** Bluetooth scans need a Bluetooth adapter. */
    fun isSupportBleScan(): Boolean = BluetoothAdapter.getDefaultAdapter() != null
}

object AutoScanActivatorHelper {
    const val MODULE_BLUETOOTH = 101

    fun obtainBluetoothState(context: Context): HardwareModuleState =
        if ((context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager?)?.adapter?.isEnabled == true) {
            HardwareModuleState.Available(MODULE_BLUETOOTH)
        } else {
            HardwareModuleState.Unavailable(MODULE_BLUETOOTH)
        }
}

object SDKOperateManager {
    /** The current home, as the app's family service holds it (0 when none). */
    fun getSpaceId(): Long =
        MicroContext.findServiceByInterface<AbsBizBundleFamilyService>(AbsBizBundleFamilyService::class.java.name)?.currentHomeId ?: 0L

    fun getDeviceList(spaceId: Long): List<DeviceBean> = ThingHomeSdk.getDataInstance().getHomeDeviceList(spaceId)
}

object GatewayDataUtils {
    val zigbeeGatewayList: List<DeviceGatewayBean>
        get() = gateways { it.hasConfigZigbee() }

    fun get433GatewayList() = gateways { it.hasConfigSubpieces() }

    /** The current home's devices that fit, as gateway beans. */
    fun gateways(fits: (DeviceBean) -> Boolean): List<DeviceGatewayBean> =
        SDKOperateManager.getDeviceList(SDKOperateManager.getSpaceId()).filter(fits).map { DeviceGatewayBean(it.devId, it.name) }
}

object CommonServiceManager {
    /** The app's pairing config from the cloud, with its search-failure help URL. */
    fun getHelpUrl(callback: ICommonConfigCallback) {
        val config = Activator.data().getJSONObject("config") ?: return callback.onError("CONFIG_MISSING", "no pairing config")
        callback.onSuccess(JSON.toJavaObject(config, CommonConfigBean::class.java))
    }
}

object UrlUtil {
    /** Opens the page in the web container. */
    fun gotoHelpUrl(context: Context, url: String?, title: String) {
        UrlRouter.execute(UrlRouter.makeBuilder(context, "thingweb", Bundle().apply {
            putString("Uri", url)
            putString("Title", title)
        }))
    }
}
