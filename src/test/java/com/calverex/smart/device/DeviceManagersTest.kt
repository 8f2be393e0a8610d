/*
 * Covers several smaller device managers one test each: accessories, the interceptor registry, app
 * config and agreements, the IoT card, timers, device info, and the election check for
 * sub-devices. Most tests start the stub SDK, capture each callback result or error, and compare
 * the request it sent. The interceptor test needs no SDK because it only works on the singleton
 * registry. The election test calls the static check directly with built DeviceBeans.
 */
package com.calverex.smart.device

import com.calverex.smart.device.accessories.DeviceAccessoriesManager
import com.calverex.smart.device.common.DeviceCommonManager
import com.calverex.smart.device.info.DeviceInfoBean
import com.calverex.smart.device.info.DeviceInfoManager
import com.calverex.smart.device.info.utils.ElectionGatewayUtils
import com.calverex.smart.device.interceptor.DeviceInterceptorManager
import com.calverex.smart.device.interceptor.IDeviceSubFunctionIntercept
import com.calverex.smart.device.interceptor.ISubFunctionDataIntercept
import com.calverex.smart.device.iotcard.DeviceIotCardManager
import com.calverex.smart.device.timer.DeviceTimerManager
import com.calverex.smart.home.sdk.constant.TimerTypeEnum
import com.calverex.smart.sdk.bean.DeviceBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.cloud.Cloud

@RunWith(RobolectricTestRunner::class)
class DeviceManagersTest {
    @Test
    fun accessoriesListAndDelete() {
        startSdk()
        val m = DeviceAccessoriesManager()
        assertEquals("""[{"bizType":2,"key":"aa:bb:cc:dd:ee:01","name":"Key fob"}]""", got { m.queryDeviceFittingList("lock1", it) }.json())
        assertEquals("""thing.m.device.fittings.list@1.0 S - {"devId":"lock1"}""", sent())
        assertEquals(true, got { m.deleteDeviceFitting("lock1", "aa:bb:cc:dd:ee:01", 2, it) }.result)
        assertEquals("""thing.m.device.fittings.single.delete@1.0 S - {"devId":"lock1","key":"aa:bb:cc:dd:ee:01","bizType":2}""", sent())
        // The deleted accessory is gone from the list, and deleting it again fails with
        // FITTING_NOT_EXISTS.
        assertEquals("[]", got { m.queryDeviceFittingList("lock1", it) }.json())
        assertEquals("FITTING_NOT_EXISTS", got { m.deleteDeviceFitting("lock1", "aa:bb:cc:dd:ee:01", 2, it) }.error)
    }

    @Test
    fun interceptorRegistry() {
        val m = DeviceInterceptorManager.getInstance()
        // getInstance always returns the same object, so registrations made here stay for later
        // callers in the same process.
        assertSame(m, DeviceInterceptorManager.getInstance())
        assertNull(m.getDeviceSubFunInterceptor())
        val (f1, f2) = object : IDeviceSubFunctionIntercept {} to object : IDeviceSubFunctionIntercept {}
        val data = object : ISubFunctionDataIntercept {}
        m.registerDeviceSubFunInterceptor(f1)
        // Only one interceptor of each kind is held; registering f2 replaces f1.
        m.registerDeviceSubFunInterceptor(f2)
        m.registerSubFunDataInterceptor(data)
        assertEquals(f2 to data, m.getDeviceSubFunInterceptor() to m.getSubFunDataInterceptor())
        // Unregistering takes no argument and clears whatever is registered.
        m.unregisterDeviceSubFunInterceptor()
        m.unregisterSubFunDataInterceptor()
        assertEquals(null to null, m.getDeviceSubFunInterceptor() to m.getSubFunDataInterceptor())
    }

    @Test
    fun appConfigAgreementValueAddedUrlsAndProductConfig() {
        startSdk(mobile = null)
        val m = DeviceCommonManager()
        // the agreement needs no session, the config does
        assertEquals("""{"privacyUrl":"https://help.example.invalid/privacy","serviceUrl":"https://help.example.invalid/terms"}""", got { m.getServiceAgreement(it) }.json())
        // The agreement request is sent as noS, so it works while logged out.
        assertEquals("""thing.m.app.build.common.get@2.0 noS - {}""", sent())
        assertEquals("USER_SESSION_INVALID", got { m.getConfig(it) }.error)
        login("13800000000")
        // Fields with no value come back as empty strings, not null.
        assertEquals("""{"authGuideCategory":"","authGuideUrl":"https://help.example.invalid/auth","deviceGroupGuideUrl":"","ipcSwitch":true,"ipcThreshold":3,"panelCommonConfig":""}""",
            got { m.getConfig(it) }.json())
        assertEquals("""thing.m.client.conf.get@1.0 S - {}""", sent())
        assertEquals("""[{"bizCode":"cloud_storage","url":"https://vas.example.invalid/storage"}]""", got { m.getValueAddedUrl("cloud_storage", it) }.json())
        assertEquals("""thing.ia.app.domain.query@1.0 S - {"bizCode":"cloud_storage"}""", sent())
        assertEquals("""[{"name":"Ceiling lamp","productId":"p-lamp"}]""", got { m.getProductConfig("p-lamp", 1001, it) }.json())
        // The single productId is sent under the plural key productIds.
        assertEquals("""thing.m.device.product.ref.list@1.0 S 1001 {"productIds":"p-lamp"}""", sent())
    }

    @Test
    fun iotCardStateInfoAndRealName() {
        startSdk()
        val m = DeviceIotCardManager()
        // The card id, device id and user source go out as iccid, deviceId and userSource.
        assertEquals(true, got { m.syncRealNameState("8986", "lock1", 1, it) }.result)
        assertEquals("""thing.m.simcenter.card.auth.sync@2.0 S - {"iccid":"8986","deviceId":"lock1","userSource":1}""", sent())
        assertEquals("""{"iccid":"89860012345678901234","operator":"Example Mobile","status":"active"}""", got { m.queryIotCardInfo("8986", "lock1", it) }.json())
        assertEquals("""thing.m.simcenter.card.info@2.0 S - {"iccid":"8986","deviceId":"lock1"}""", sent())
        assertEquals("""{"authed":false,"url":"https://sim.example.invalid/auth"}""", got { m.queryRealNameAuthData("lock1", it) }.json())
        assertEquals("""thing.m.app.dev.authInfo.get@1.0 S - {"devId":"lock1"}""", sent())
        assertEquals("DEVICE_NOT_EXISTS", got { m.queryIotCardInfo("8986", "nope", it) }.error)
    }

    @Test
    fun timers() {
        startSdk()
        val m = DeviceTimerManager()
        // TimerTypeEnum.DEVICE is sent as bizType 0, and GROUP below as 1. Group ids are passed as
        // strings.
        assertEquals(true, got { m.isSupportTimerNotice("lamp1", TimerTypeEnum.DEVICE, it) }.result)
        assertEquals("""thing.m.timer.support.notice@2.0 S - {"bizId":"lamp1","bizType":0}""", sent())
        got { m.isSupportTimerNotice("5001", TimerTypeEnum.GROUP, it) }
        assertEquals("""thing.m.timer.support.notice@2.0 S - {"bizId":"5001","bizType":1}""", sent())
        // This call has no callback, so the looper is idled before its request and the cloud
        // record are read.
        m.updateDeviceTimeZone("lamp1", "Europe/Berlin")
        idle()
        assertEquals("""thing.m.device.timezone.update@1.0 S - {"devId":"lamp1","timezoneId":"Europe/Berlin"}""", sent())
        assertEquals("Europe/Berlin", Cloud.device("lamp1")!!["timezoneId"])
        // The timer id argument goes out as timerIds.
        assertEquals("""{"timers":[{"loops":"1111100","time":"07:30","timerId":"t1"}]}""", got { m.getUTCTimerList("lamp1", "t1", it) }.json())
        assertEquals("""thing.m.timer.clean.local.list@1.0 S - {"devId":"lamp1","timerIds":"t1"}""", sent())
    }

    @Test
    fun deviceInfo() {
        startSdk()
        val m = DeviceInfoManager()
        assertEquals("Ceiling lamp p-lamp true", (got { m.queryDeviceInfo("lamp1", it) }.result as DeviceInfoBean).let { "${it.name} ${it.productId} ${it.online}" })
        assertEquals("""thing.m.device.get@4.1 S - {"devId":"lamp1"}""", sent())
        // A mesh sub-device is looked up by its mesh and device id together.
        assertEquals("""{"category":"dj","devId":"bulb2","meshId":"gw1","name":"Pantry bulb","online":false,"productId":"p-bulb"}""", got { m.queryMeshSubDeviceInfo("gw1", "bulb2", it) }.json())
        assertEquals("""thing.m.device.sub.get@2.1 S - {"meshId":"gw1","devId":"bulb2"}""", sent())
        // The same device asked for under another mesh fails with DEVICE_NOT_EXISTS.
        assertEquals("DEVICE_NOT_EXISTS", got { m.queryMeshSubDeviceInfo("gw2", "bulb2", it) }.error)
        assertEquals("""{"productId":"0x8000","setupCode":"34970112332","vendorId":"0xFFF1"}""", got { m.queryDeviceMatterInfo("lamp1", it) }.json())
        assertEquals("""m.life.app.matter.device.auth@2.0 S - {"devId":"lamp1"}""", sent())
    }

    @Test
    fun electionSubDevice() {
        // Only category and communicationId change between cases; devId is always "d1", so a
        // communicationId of "d1" means the device is its own communication node.
        fun election(category: String?, communicationId: String = "gw1") =
            ElectionGatewayUtils.isElectionSubDevice(DeviceBean().also { it.devId = "d1"; it.category = category; it.communicationId = communicationId })
        // Expected results, read in order: a comma list whose first entry matches gives true; the
        // same category fails when the device is its own node; and other categories, an empty one
        // or null give false, except "xy3".
        assertEquals(listOf(true, false, false, false, false, false, true),
            listOf(election("ab3,x"), election("ab3", "d1"), election("ab4"), election("ab"), election(""), election(null), election("xy3")))
    }
}
