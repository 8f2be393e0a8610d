/*
 * Exercises the device-pairing entry flows against a stub cloud. It covers gateway-limit dialogs
 * after a failed scan, help and Wi-Fi jumps, opening a category's pairing guide, and choosing or
 * configuring a gateway for sub-devices. It also covers the camera QR token timer, Bluetooth
 * camera scanning and hardware state tracking. Each test starts logged in on home 1001. Outcomes
 * are read from the latest showing dialog, toasts, started activities and the routes the router
 * logs as unimplemented.
 */
package com.calverex.smart.activator

import android.app.Activity
import android.app.AlertDialog
import android.app.Application
import android.app.Dialog
import android.content.DialogInterface
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.calverex.smart.activator.core.kit.ThingActivatorCoreKit
import com.calverex.smart.activator.core.kit.bean.CategoryLevelThirdBean
import com.calverex.smart.activator.core.kit.constant.ConfigModeEnum
import com.calverex.smart.activator.device.guide.viewmodel.CameraQrCodeViewModel
import com.calverex.smart.activator.home.entrance.MobileStatusProvider
import com.calverex.smart.activator.home.entrance.autoscan.action.AutoScanActionDispatcher
import com.calverex.smart.activator.home.entrance.devicelist.DeviceListQuitHelper
import com.calverex.smart.activator.ui.kit.bean.DeviceGatewayBean
import com.calverex.smart.activator.ui.kit.enums.HardwareModuleState
import com.calverex.smart.activator.ui.kit.monitor.HardwareModuleStateManager
import com.calverex.smart.android.user.api.ILoginCallback
import com.calverex.smart.android.user.bean.User
import com.calverex.smart.api.MicroContext
import com.calverex.smart.commonbiz.bizbundle.family.api.AbsBizBundleFamilyService
import com.calverex.smart.home.sdk.ThingHomeSdk
import com.valnolio.smart.DpinApplication
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import standin.cloud.Activator
import standin.cloud.Cloud
import standin.cloud.SdkServices

@RunWith(RobolectricTestRunner::class)
class ActivatorFlowsTest {
    /**
     * One resumed activity per test instance hosts the dialogs and records the activities started
     * from it.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    /**
     * Switches the current family; in the stub, home 1001 has no gateway and home 1002 has one
     * named Zigbee hub with id gw1.
     */
    private fun home(id: Long) = MicroContext.findServiceByInterface<AbsBizBundleFamilyService>(AbsBizBundleFamilyService::class.java.name)!!.shiftCurrentFamily(id, "")
    /**
     * A dismissed dialog reads as null, so tests can check that nothing is on screen.
     */
    private fun dialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
    private fun message() = (dialog() as AlertDialog).findViewById<TextView>(android.R.id.message).text.toString()
    /**
     * Collects TextViews depth-first in child order, so rows lists title, message and items as
     * they are laid out.
     */
    private fun texts(v: View): List<TextView> = if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) } else listOfNotNull(v as? TextView)
    private fun rows() = texts(dialog()!!.window!!.decorView)
    /**
     * Idles after the click so that work posted by the button's handler has run.
     */
    private fun confirm() = (dialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick().also { idle() }
    private fun click(name: String) = rows().first { it.text == name }.performClick()
    /**
     * The router logs each target it cannot open under this tag; the message starts with the
     * target and carries its parameters, which the tests match.
     */
    private fun routes() = ShadowLog.getLogsForTag("router not implement").map { it.msg }
    /**
     * Builds a category whose linkModes repeat linkModeTypes as strings, for example listOf(4)
     * gives listOf("4").
     */
    private fun category(modes: List<Int>, name: String = "Sensor") =
        CategoryLevelThirdBean().apply { this.name = name; linkModeTypes = modes; linkModes = modes.map { "$it" } }

    @Before
    fun start() {
        Cloud.load("stubs/cloud.json")
        DpinApplication.instance!!.initAfterAgreement()
        ThingHomeSdk.getUserInstance().loginWithPhonePassword("86", "13800000000", "secret1", object : ILoginCallback {
            override fun onSuccess(user: User?) {}
            override fun onError(code: String?, error: String?) {}
        })
        home(1001)
    }

    @Test
    fun gatewayLimitDialogsForOneAndSeveralGatewaysAndChooserHandsGatewayOn() {
        val dispatcher = AutoScanActionDispatcher(activity)
        // In a home without gateways neither code raises a dialog.
        dispatcher.dispatchScanFailure(120) // home without gateways
        dispatcher.dispatchScanFailure(7)
        assertNull(dialog())
        home(1002)
        // With one gateway, code 120 shows the limit message alone.
        dispatcher.dispatchScanFailure(120)
        val first = dialog()
        assertEquals("This gateway cannot take more sub-devices.", message())
        dispatcher.dispatchScanFailure(120) // still showing: no second dialog
        assertSame(first, dialog())
        first!!.dismiss()

        // A second gateway in the stub makes the message go on to offer adding, and its positive
        // button opens a chooser listing both gateways.
        Cloud.list(Cloud.home(1002)!!, "devices").add(JSONObject.parseObject("""{"devId":"gw2","name":"Attic hub","configZigbee":true}"""))
        dispatcher.dispatchScanFailure(120)
        assertTrue(message().startsWith("This gateway cannot take more sub-devices. Add"))
        confirm()
        assertEquals(listOf("Zigbee hub", "Attic hub"), rows().map { it.text })

        var chosen: Pair<String, String>? = null
        // The chooser passes the id and name of the tapped row to the callback and then closes.
        dispatcher.showChooseGateWayDialog(activity, listOf(DeviceGatewayBean("gw2", "Attic hub"))) { chosen = it }
        click("Attic hub")
        assertEquals("gw2" to "Attic hub", chosen)
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun helpPagesAndWifiJumps() {
        val dispatcher = AutoScanActionDispatcher(activity)
        // Each jump opens its help page through the SDK services, recorded as web plus the
        // address.
        dispatcher.jumpSearchFailureUrl()
        dispatcher.jumpSearchHelpUrl()
        assertEquals(listOf("web https://help.example.invalid/pairing/not-found", "web https://help.example.invalid/pairing/search"), SdkServices.opened.takeLast(2))
        // A webHelp entry with helpType 1 makes the help jump toast its msg instead of opening a
        // page.
        Activator.data()["webHelp"] = JSONObject.parseObject("""{"helpType":"1","msg":"No help in your region"}""")
        dispatcher.jumpSearchHelpUrl()
        assertEquals("No help in your region", ShadowToast.getTextOfLatestToast())

        // System Wi-Fi settings open as an activity with the platform action, while Wi-Fi input
        // goes through the router.
        dispatcher.jumpSysWifiSetting()
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(activity).nextStartedActivity.action)
        dispatcher.jumpWifiInput()
        assertTrue(routes().single().startsWith("activator_input_wifi"))
    }

    @Test
    fun categoryOpensGuideOfFirstModeUnlessForSaleAndFinishes() {
        // The first mode, EZ, picks linkMode 0, and the last argument true finishes the activity.
        DeviceListQuitHelper.gotoTipActivity(activity, category(listOf(ConfigModeEnum.EZ.type, ConfigModeEnum.AP.type)), null, null, null, true)
        assertTrue(routes().single().matches(Regex("config_device_guide.*linkMode=0.*")))
        assertTrue(activity.isFinishing)
        // A category with a sale text, one without modes, and no category each open nothing, so
        // only the first route is logged.
        DeviceListQuitHelper.gotoTipActivity(activity, category(listOf(ConfigModeEnum.BLE.type)).apply { sale = "sold out" }, null, null, null, false)
        DeviceListQuitHelper.gotoTipActivity(activity, category(emptyList()), null, null, null, true)
        DeviceListQuitHelper.gotoTipActivity(activity, null, null, null, null, true)
        assertEquals(1, routes().size)
        // A given gateway id skips the chooser; the pattern accepts either order of the two
        // parameters.
        DeviceListQuitHelper.gotoTipActivity(activity, category(listOf(ConfigModeEnum.ZIGSUB.type)), null, null, "gw9", false)
        assertTrue(routes().last().matches(Regex(".*linkMode=4.*gwId=gw9.*|.*gwId=gw9.*linkMode=4.*")))
    }

    @Test
    fun zigbeeSubDeviceChoosesGatewayOrConfiguresOne() {
        val wifi = category(listOf(ConfigModeEnum.EZ.type), "Wi-Fi hub")
        val cable = category(listOf(ConfigModeEnum.WN.type), "Cable hub")
        home(1002)
        // With a gateway in home 1002 a chooser appears; picking it routes the guide with gwId gw1
        // and leaves the activity open.
        DeviceListQuitHelper.gotoTipActivity(activity, category(listOf(ConfigModeEnum.ZIGSUB.type)), cable, wifi, null, true)
        click("Zigbee hub")
        assertTrue(routes().single().matches(Regex("config_device_guide.*gwId=gw1.*|.*gwId=gw1.*config_device_guide.*")))
        assertFalse(activity.isFinishing)

        home(1001) // no gateway: the cloud's gateway kinds are offered, then kept
        DeviceListQuitHelper.gotoTipActivity(activity, category(listOf(ConfigModeEnum.ZIGSUB.type)), cable, wifi, null, true)
        // Rows are the title, the message and one button per gateway kind.
        assertEquals(listOf("No gateway", "Add a gateway first, then add the sub-device through it.", "Add Wi-Fi gateway", "Add Wired gateway"), rows().map { it.text.toString() })
        // The wired kind routes with linkMode 6 and finishes the activity.
        click("Add Wired gateway")
        assertTrue(routes().last().contains("linkMode=6") && activity.isFinishing)

        // Clears the dialog record so the next check cannot see the chooser left from above.
        ShadowDialog.reset()
        DeviceListQuitHelper.gotoGatewayConfigDialog(activity, listOf(wifi), false) // a closing screen gets no dialog
        assertNull(dialog())

        // With the cache empty and no session, the offered buttons use the wording for the given
        // categories, which differs from the cloud's.
        ThingActivatorCoreKit.getCommonBizOpt().setCacheGatewayConfigureInfoData(emptyList())
        Cloud.sessionUid = null // the cloud's kinds cannot be had: the given ones are offered
        // A fresh activity, since the first one is finishing.
        val next = Robolectric.buildActivity(Activity::class.java).setup().get()
        DeviceListQuitHelper.gotoTipActivity(next, category(listOf(ConfigModeEnum.ZIGSUB.type)), cable, wifi, null, false)
        // drop(2) skips the title and message rows.
        assertEquals(listOf("Add a Wi-Fi gateway", "Add a wired gateway"), rows().drop(2).map { it.text.toString() })
    }

    @Test
    fun sub433WithoutGatewayAsksToConfigureOneThenOpensItsGuide() {
        val wifi = category(listOf(ConfigModeEnum.EZ.type), "Wi-Fi hub")
        // A 433 sub-device with no gateway and only a Wi-Fi gateway category asks first;
        // confirming routes to that category's guide.
        DeviceListQuitHelper.gotoTipActivity(activity, category(listOf(ConfigModeEnum.SUB433.type)), null, wifi, null, false)
        assertEquals("Add a gateway first, then add the sub-device through it.", message())
        confirm()
        assertTrue(routes().single().contains("category=Wi-Fi hub"))
    }

    @Test
    fun qrTokenFromCloudRefreshesEverySevenMinutesWhileItSucceeds() {
        val app = RuntimeEnvironment.getApplication() as Application
        val vm = CameraQrCodeViewModel(app)
        vm.refreshToken() // no token yet
        // Each step idles so the view model's posted result lands before it is read.
        idle()
        assertEquals(false, vm.tokenRefreshLiveData.value)
        // createToken posts the new token and also keeps it in mToken for refreshing.
        vm.createToken()
        idle()
        val token = vm.tokenCreateLiveData.value!!
        assertEquals(token, vm.mToken)
        val looper = shadowOf(Looper.getMainLooper())
        repeat(2) { // each refresh keeps the 10-minute token alive for the next
            // Clearing the value first proves that each round posts a fresh result.
            vm.tokenRefreshLiveData.value = null
            looper.idleFor(Duration.ofMinutes(7))
            assertEquals(true, vm.tokenRefreshLiveData.value)
        }
        // After cancelling, twenty minutes pass with nothing posted.
        vm.cancelRefreshToken()
        vm.tokenRefreshLiveData.value = null
        looper.idleFor(Duration.ofMinutes(20))
        assertNull(vm.tokenRefreshLiveData.value)
        vm.refreshToken() // expired
        idle()
        assertEquals(false, vm.tokenRefreshLiveData.value)

        home(4242) // not a home of this user: no token, an empty one is posted
        // Built after the switch, so createToken runs while home 4242 is current.
        val other = CameraQrCodeViewModel(app).apply { createToken() }
        idle()
        assertEquals("", other.tokenCreateLiveData.value)
    }

    @Test
    fun bluetoothScanReportsWaitingCamerasOnlyUntilStopped() {
        val vm = CameraQrCodeViewModel(RuntimeEnvironment.getApplication())
        // Stopping before any scan has started is allowed and changes nothing.
        vm.stopScanIpcDevice()
        vm.startScanIpcDevice()
        idle()
        // The one waiting camera in the stub is listed, and the latest result carries its unique
        // id.
        assertEquals(listOf("Baby camera"), vm.mScanDeviceList.map { it.name })
        assertEquals("ble-ipc-7", vm.scanDeviceResult.value!!.uniqueId)
        // A second start stopped at once adds no duplicate entry.
        vm.startScanIpcDevice()
        vm.stopScanIpcDevice()
        idle()
        assertEquals(1, vm.mScanDeviceList.size)
    }

    @Test
    fun statusProviderKeepsStatesThatChangeClassOrDegree() {
        val provider = MobileStatusProvider(activity)
        @Suppress("UNCHECKED_CAST")
        val kept = MobileStatusProvider::class.java.getDeclaredField("mHardwareStates").apply { isAccessible = true }.get(provider) as Map<Int, HardwareModuleState>
        val off = HardwareModuleState.Unavailable(100)
        // An equal second state does not replace the first, so the first instance stays.
        listOf(off, HardwareModuleState.Unavailable(100)).forEach(HardwareModuleStateManager::onModuleStateChanged)
        assertSame(off, kept[100])
        val on = HardwareModuleState.Available(100, 1)
        // Changing from Unavailable to Available replaces the entry.
        listOf(on, HardwareModuleState.Available(100, 1)).forEach(HardwareModuleStateManager::onModuleStateChanged)
        assertSame(on, kept[100])
        // A new degree for the same module replaces it too, even through the provider's own
        // dispatch.
        provider.dispatchHardwareModuleUIState(HardwareModuleState.Available(100, 2))
        assertEquals(2, (kept[100] as HardwareModuleState.Available).degree)
        assertEquals(11, provider.locationStatedChagedFlow.value)
    }
}
