/*
 * Drives the app through AppHarness and checks each scene and screen call that Dart makes through
 * dart() in three ways: by its reply, by the state it leaves in Cloud, and by what the app sends
 * back through sent(). Scene tests start from a logged-in harness whose login messages were
 * already taken, so a later sent() holds only what the call under test sent. SDK screens are
 * checked by the activities they start and their request codes, by the router's log under one tag,
 * or by the SdkServices.opened list. Deep links and the QR login route go through
 * PushSchemaActivity and UrlRouter rather than dart().
 */
package com.valnolio.smart

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.widget.Button
import com.alibaba.fastjson.JSON
import com.calverex.smart.api.router.UrlRouter
import com.valnolio.smart.activity.PushSchemaActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import standin.cloud.Cloud
import standin.cloud.SdkScreenActivity
import standin.cloud.SdkServices
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ScenesAndScreensTest {
    /**
     * The exact-list checks on sent() in these tests rely on this first sent() call having taken
     * what login sent.
     */
    private fun loggedIn() = AppHarness().apply { login(); sent() }

    /**
     * Scene replies come back as a JSON string, and each element is read as a map; a reply that is
     * not a String fails the test with a cast error.
     */
    private fun scenes(reply: Any?) = (JSON.parse(reply as String) as List<*>).map { it as Map<*, *> }

    /**
     * A route counts as taken when any log under this tag starts with the target, so "room" would
     * also match a "room_manage" log.
     */
    private fun routed(target: String) = ShadowLog.getLogsForTag("router not implement").any { it.msg.startsWith(target) }

    @Test
    fun scenesRunChangeAndReorderInTheCloud() {
        val app = loggedIn()
        // refreshAllScene gives s1 then s2; s1 has one condition and one action, and each carries
        // its device's picture.
        val list = scenes(app.dart("refreshAllScene"))
        assertEquals(listOf("s1", "s2"), list.map { it["id"] })
        assertEquals("https://img.example.invalid/plug.png", (list[0]["conditions"] as List<*>).map { (it as Map<*, *>)["productPic"] }.single())
        assertEquals("https://img.example.invalid/lamp.png", (list[0]["actions"] as List<*>).map { (it as Map<*, *>)["productPic"] }.single())
        // getAllScene gives back the same maps as the refresh just done.
        assertEquals(list, scenes(app.dart("getAllScene")))
        // Running s1 by index answers null and leaves lamp1 with dp 1 true and dp 2 at 800.
        assertEquals(null, app.dart("executeSceneWithIndex", 0))
        assertEquals(listOf(true, 800), Cloud.device("lamp1")!!.getJSONObject("dps").let { listOf(it["1"], it["2"]) })
        assertEquals(null, app.dart("executeSceneWithId", "s2"))
        assertEquals(false, Cloud.device("plug1")!!.getJSONObject("dps")["1"])
        // The change lands on the second scene of home 1001 in Cloud, which is s2 at this point.
        assertEquals(true, app.dart("enableAutomation", mapOf("sceneId" to "s2", "enabled" to true)))
        assertEquals(true, Cloud.home(1001)!!.getJSONArray("scenes").getJSONObject(1)["enabled"])
        // Takes what the calls above sent, so the next check sees only the reorder's message.
        app.sent()
        assertEquals(null, app.dart("reorderScenes", listOf("s2", "s1")))
        assertTrue(app.sent().contains("tuya_global onSceneListChanged"))
        assertEquals(listOf("s2", "s1"), scenes(app.dart("getAllScene")).map { it["id"] })
        val params = "error  Invalid parameters"
        // With two scenes, index 2 is out of range and gets the parameters error; an
        // enableAutomation map with no "enabled" gets the same text.
        assertEquals(params, app.dart("executeSceneWithIndex", 2))
        assertEquals(params, app.dart("enableAutomation", mapOf("sceneId" to "s2")))
        // An unknown id gets the cloud's code and message after "error".
        assertEquals("error SCENE_NOT_EXISTS no such scene: s9", app.dart("executeSceneWithId", "s9"))
    }

    @Test
    fun sceneScreensAnswerWithAResultThatRefreshesDart() {
        val app = loggedIn()
        // Each triple holds a Dart method, its argument (the scene id when editing) and the
        // request code the started screen must carry.
        for ((method, arg, code) in listOf(Triple("openTuyaScene", null, 1000003), Triple("openAddTuyaScene", null, 1000001), Triple("openEditTuyaScene", "s1", 1000002))) {
            assertEquals(null, app.dart(method, arg))
            val started = shadowOf(app.main).nextStartedActivityForResult
            assertEquals(code, started.requestCode)
            val screen = Robolectric.buildActivity(SdkScreenActivity::class.java, started.intent).setup().get()
            screen.findViewById<Button>(android.R.id.button1).performClick()
            assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
            // The result goes back to app.main with no data, and an OK result makes the app tell
            // Dart exactly once to refresh scenes.
            shadowOf(app.main).receiveResult(started.intent, shadowOf(screen).resultCode, null)
            assertEquals(listOf("tuya_global sceneShouldRefresh"), app.sent())
        }
    }

    @Test
    fun sdkScreensAreReachedAndNeedAHome() {
        // Without login no home is selected, so screens that need a home answer the 0002 error
        // instead of opening.
        val app = AppHarness()
        assertEquals("error 0002 No home is selected", app.dart("openTuyaRoomManager"))
        assertEquals("error 0002 No home is selected", app.dart("openTuyaScene"))
        app.login()
        for (method in listOf("openTuyaFamilyManager", "openTuyaRoomManager", "openTuyaMessageCenter", "openTuyaHelpCenter")) {
            assertEquals(null, app.dart(method))
        }
        assertTrue(listOf("family_manage", "room_manage", "messageCenter", "helpCenter").all { routed(it) })
        // Device and group panels are not routed; SdkServices records them as "panel device <id>"
        // and "panel group <id>".
        app.dart("openTuyaDeviceControlPannel", "lamp1")
        app.dart("openTuyaGroupControlPannel", "5001")
        assertTrue(SdkServices.opened.containsAll(listOf("panel device lamp1", "panel group 5001")))
    }

    @Test
    fun pairingAddsTheWaitingDeviceAndOtaListsUpgradableDevices() {
        val app = loggedIn()
        assertEquals(null, app.dart("openTuyaDeviceActiveAction"))
        // Pairing answers at once and finds its device through work posted on the main looper;
        // moving that looper's clock on by a second runs that work, so sensor1 joins home 1001 and
        // Dart is told once to refresh devices.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000))
        assertEquals(listOf("tuya_global deviceShouldRefresh"), app.sent())
        assertTrue(Cloud.home(1001)!!.getJSONArray("devices").any { (it as Map<*, *>)["devId"] == "sensor1" })
        assertEquals(listOf("lamp1"), (app.dart("getDeviceIsOTASupport") as List<*>).map { (it as Map<*, *>)["deviceId"] })
        assertEquals(null, app.dart("goOTAUpgrade", "lamp1"))
        assertTrue(SdkServices.opened.contains("firmware upgrade lamp1"))
    }

    @Test
    fun qrLoginRouteIsTakenByTheInterceptor() {
        val app = loggedIn()
        // Both "qrLogin" and "login_qrlogin" are taken by the interceptor; a known token is
        // authorized in Cloud for the logged-in user u1, with a toast naming the token's device
        // and then one for success.
        UrlRouter.execute(UrlRouter.makeBuilder(app.main, "qrLogin").apply { params.putString("token", "tv-token-1") })
        assertTrue(ShadowToast.showedToast("正在尝试登录Living room TV"))
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast())
        assertEquals("u1", Cloud.state.getJSONObject("qrTokens").getJSONObject("tv-token-1")["authorizedUid"])
        UrlRouter.execute(UrlRouter.makeBuilder(app.main, "login_qrlogin").apply { params.putString("token", "stale") })
        assertEquals("error:unknown or expired QR code", ShadowToast.getTextOfLatestToast())
        // A route the interceptor does not take goes on to the router and its log.
        UrlRouter.execute(UrlRouter.makeBuilder(app.main, "somewhere"))
        assertTrue(routed("somewhere"))
        // logged out, with every screen closed: the refused login is only toasted
        app.dart("tyLogout")
        app.screen.pause().stop().destroy()
        UrlRouter.execute(UrlRouter.makeBuilder(app.main.application, "qrLogin").apply { params.putString("token", "tv-token-1") })
        // Runs the posted work so the refusal's toast is there before it is read.
        app.idle()
        assertEquals("USER_SESSION_INVALIDsession is invalid, please log in", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun deepLinksWaitForInitAndAHome() {
        // With agree = false the app is still before its agreement step when the links arrive.
        val app = AppHarness(agree = false)
        fun link(path: String) = Robolectric.buildActivity(PushSchemaActivity::class.java,
            Intent(Intent.ACTION_VIEW, Uri.parse("dpdoorsmart://com.valnolio.smart$path"))).setup().get()
        link("/panel?devId=lamp1")
        link("/messageCenter")
        // Neither link opens anything before the agreement and a home; after both, the panel opens
        // through SdkServices and messageCenter through the router.
        assertTrue(SdkServices.opened.isEmpty())
        app.dart("afterAgreement")
        app.login()
        assertTrue(SdkServices.opened.contains("panel device lamp1"))
        assertTrue(routed("messageCenter"))
    }
}
