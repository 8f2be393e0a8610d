/*
 * Checks the queries behind the device detail page: third-party control entries, share and
 * remote-control support, mall access, the product manual, and the owner of a device or group
 * shared with the user. After each call, the request it sent is compared line by line. The last
 * test starts logged out. It shows that a call which needs a session still sends its request but
 * fails with USER_SESSION_INVALID, and that onDestroy keeps a queued answer from reaching its
 * callback.
 */
package com.calverex.smart.device

import com.calverex.smart.device.detail.DeviceDetailManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DeviceDetailManagerTest {
    private val m = DeviceDetailManager()

    @Test
    fun detailPageChecks() {
        startSdk()
        assertEquals("""[{"icon":"https://img.example.invalid/voice.png","name":"Voice assistant","url":"https://help.example.invalid/voice"}]""", got { m.getThirdControlList(it) }.json())
        assertEquals("""m.voice.app.third.party.info@1.0 S - {"source":1}""", sent())
        // The answer is an Int, not a Boolean: 1 for the user's own lamp1 and 0 for the shared
        // fan1 below.
        assertEquals(1, got { m.isSupportShareByDeviceId("lamp1", it) }.result)
        assertEquals("""thing.m.share.resources.permit@2.0 S - {"resId":"lamp1","resType":1}""", sent())
        assertEquals(0, got { m.isSupportShareByDeviceId("fan1", it) }.result)
        assertEquals(false, got { m.isSupportRemoteControlByDeviceId("lamp1", it) }.result)
        assertEquals("""thing.m.virtual.sub.device.show.switch@1.0 S - {"devId":"lamp1"}""", sent())
        assertEquals("""{"access":true,"url":"https://mall.example.invalid/"}""", got { m.isSupportMall("CN", "p-lamp", it) }.json())
        // site, pid and type 1 are packed into a JSON string under the single key input.
        assertEquals("""thing.mall.public.app.site.access@1.0 S - {"input":"{\"site\":\"CN\",\"pid\":\"p-lamp\",\"type\":1}"}""", sent())
        assertEquals("""{"url":"https://help.example.invalid/manual","visible":true}""", got { m.isContainProductSpecification("p-lamp", it) }.json())
        assertEquals("""thing.m.instructions.entrance.visible@1.0 S - {"pid":"p-lamp"}""", sent())
    }

    @Test
    fun sharedWithMeOwnerAndRemoval() {
        startSdk()
        assertEquals("""{"account":"13900000000","name":"Bob"}""", got { m.getShareDevSourceInfo("fan1", it) }.json())
        assertEquals("""thing.m.sharing.sharer.resowner.find@1.0 S - {"resId":"fan1","resType":"device"}""", sent())
        assertEquals("""{"account":"13900000000","name":"Bob"}""", got { m.getShareGroupSourceInfo(5003, it) }.json())
        // Removing the group share also ends the owner lookup, which now fails with
        // SHARE_NOT_EXISTS.
        assertEquals(true, got { m.removeShareGroup(5003, it) }.result)
        assertEquals("""thing.m.sharing.sharer.remove.res@1.0 S - {"resId":5003,"resType":"device_group"}""", sent())
        assertEquals("SHARE_NOT_EXISTS", got { m.getShareGroupSourceInfo(5003, it) }.error)
        // my own device was shared by nobody
        assertEquals("SHARE_NOT_EXISTS", got { m.getShareDevSourceInfo("lamp1", it) }.error)
    }

    @Test
    fun sessionRequiredFailsWhileLoggedOutAndOnDestroyDropsPendingAnswers() {
        startSdk(mobile = null)
        val g = got { m.isSupportRemoteControlByDeviceId("lamp1", it) }
        // The result still holds "none", so onSuccess never ran; only onError did.
        assertEquals("USER_SESSION_INVALID" to "none", g.error to g.result)
        assertEquals("""thing.m.virtual.sub.device.show.switch@1.0 S - {"devId":"lamp1"}""", sent())
        login("13800000000")
        assertEquals("DEVICE_NOT_EXISTS", got { m.isSupportRemoteControlByDeviceId("nope", it) }.error)
        val pending = Got<Boolean>()
        m.isSupportRemoteControlByDeviceId("lamp1", pending)
        // onDestroy is called before idle lets the answer arrive, so pending is never called back.
        // The next call shows the manager still answers afterwards.
        m.onDestroy()
        idle()
        assertEquals("none", pending.result)
        assertEquals(false, got { m.isSupportRemoteControlByDeviceId("lamp1", it) }.result)
    }
}
