/*
 * Exercises the authorize, login and map search plugins through Container on the harness's main
 * activity, plus the permission chain on its own. call strips the "Plugin.method " prefix from the
 * lines printed for one call, and fail and noSession build the expected failure lines. answer
 * plays the user's reply to the last permission prompt: it grants or leaves the permissions,
 * delivers the result to the activity and then to Container, and returns the resulting line.
 * Policy state is checked in three places: Cloud's user record, PreferencesUtil and the count of
 * policy fetch requests.
 */
package com.calverex.smart.plugin

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Looper
import com.calverex.smart.android.base.ThingSmartSdk
import com.calverex.smart.android.base.utils.PreferencesUtil
import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.login.captcha.api.event.model.TicketEventModel
import com.calverex.smart.plugin.tuniauthorizemanager.chain.Android10AboveCheckPermission
import com.calverex.smart.plugin.tuniauthorizemanager.chain.Android12AboveCheckPermission
import com.calverex.smart.plugin.tuniauthorizemanager.chain.Android13AboveCheckPermission
import com.calverex.smart.plugin.tuniauthorizemanager.chain.Android6AboveCheckPermission
import com.calverex.smart.plugin.tuniauthorizemanager.chain.AndroidDefaultCheckPermission
import com.valnolio.smart.AppHarness
import com.valnolio.smart.activity.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import standin.cloud.Cloud
import standin.cloud.SdkServices
import standin.miniapp.Container

@RunWith(RobolectricTestRunner::class)
class PluginsTest {
    private lateinit var app: AppHarness

    @Before
    fun setUp() {
        app = AppHarness()
        Container.printed.clear()
    }

    /** The lines the container printed for this call (and what the main thread ran after it), without "Plugin.method ". */
    private fun call(plugin: String, method: String, json: String? = null, page: Activity = app.main): List<String> {
        val from = Container.printed.size
        Container.call(page, plugin, method, json)
        // app.idle lets main-thread work queued by the call finish, so its printed lines are
        // already there when they are read.
        app.idle()
        return Container.printed.drop(from).map { it.removePrefix("$plugin.$method ") }
    }

    private fun auth(method: String, json: String? = null, page: Activity = app.main) = call("TUNIAuthorizeManager", method, json, page)

    /**
     * inner is spliced in after errorMsg and before the closing brace. For example, fail(9004,
     * "the app has no permission") gives fail {"errorCode":9004,"errorMsg":"the app has no
     * permission"}.
     */
    private fun fail(code: Int, msg: String, inner: String = "") = "fail {\"errorCode\":$code,\"errorMsg\":\"$msg\"$inner}"

    /**
     * The plugin's 9007 failure wraps the SDK's own session error as innerError; it is returned
     * whenever no user is logged in.
     */
    private val noSession = fail(9007, "network request failed",
        ",\"innerError\":{\"errorCode\":\"USER_SESSION_INVALID\",\"errorMsg\":\"session is invalid, please log in\"}")

    /** The user answers the page's last permission prompt (as the system's screen would); the page hands the result to the container. */
    private fun answer(grant: Boolean): String {
        val request = shadowOf(app.main).lastRequestedPermission
        // Only on grant are the requested permissions given to the application, so
        // checkSelfPermission below reports granted or denied to match the answer.
        if (grant) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*request.requestedPermissions)
        val results = request.requestedPermissions.map { app.main.checkSelfPermission(it) }.toIntArray()
        val data = Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results)
        // Activity's hidden dispatchActivityResult, called with the "@android:requestPermissions:"
        // prefix, makes the activity treat the data as a permission result, just as it would after
        // the system's screen.
        Activity::class.java.getDeclaredMethod("dispatchActivityResult", String::class.java, Int::class.java, Int::class.java, Intent::class.java, String::class.java)
            .apply { isAccessible = true }.invoke(app.main, "@android:requestPermissions:", request.requestCode, Activity.RESULT_OK, data, "permissions")
        // Container gets the same request code, names and results, because the plugin's pending
        // authorize is answered from there.
        Container.onRequestPermissionsResult(app.main, request.requestCode, request.requestedPermissions, results)
        app.idle()
        // Unlike call, this returns the full printed line, prefix included.
        return Container.printed.last()
    }

    private fun waitFor(what: () -> Boolean) {
        val end = System.currentTimeMillis() + 20000
        while (!what() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // The last check runs after the loop, so a timeout fails the test instead of silently
        // passing.
        assertTrue(what())
    }

    @Test
    fun authorizeAsksForTheMissingPermissionsAndAnswersThroughTheForwardedResult() {
        val camera = """{"scope":"scope.camera"}"""
        val noPermission = fail(9004, "the app has no permission")
        // While the prompt is open, authorize prints nothing; its answer only comes through
        // answer.
        assertEquals(emptyList<String>(), auth("authorize", camera))
        assertEquals(listOf(Manifest.permission.CAMERA), shadowOf(app.main).lastRequestedPermission.requestedPermissions.toList())
        assertEquals("TUNIAuthorizeManager.authorize $noPermission", answer(grant = false))
        // After a denial, authorizeStatus reports 9004 without opening a new prompt.
        assertEquals(listOf(noPermission), auth("authorizeStatus", camera))
        auth("authorize", camera)
        assertEquals("TUNIAuthorizeManager.authorize success {}", answer(grant = true))
        // granted now: answered without a prompt
        val asked = shadowOf(app.main).lastRequestedPermission
        assertEquals(listOf("success {}"), auth("authorize", camera))
        // The same request object is still the last one, which proves the granted case never
        // prompted.
        assertTrue(asked === shadowOf(app.main).lastRequestedPermission)
    }

    @Test
    fun settingsUndefinedScopesAndAGonePage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
        // With coarse location granted, scope.userLocation reports true alongside the other two
        // scopes.
        assertEquals(listOf("success {\"data\":{\"authSetting\":{\"scope.userInfo\":true,\"scope.userLocation\":true,\"scope.writePhotosAlbum\":true}}}"),
            auth("getSetting"))
        // scope.userInfo is listed by getSetting yet authorize treats it like an empty or unknown
        // scope and fails with 9006.
        for (scope in listOf("scope.userInfo", "", "scope.nope")) assertEquals(listOf(fail(9006, "undefined scope")), auth("authorize", """{"scope":"$scope"}"""))
        // The activity is set up and then destroyed, so authorize on it fails with 9005.
        val gone = Robolectric.buildActivity(MainActivity::class.java).setup().destroy().get()
        assertEquals(listOf(fail(9005, "the page is gone")), auth("authorize", """{"scope":"scope.camera"}""", gone))
    }

    @Test
    fun permissionsThatTheRunningLevelLacksCountAsGranted() {
        val chain = Android13AboveCheckPermission(33)
        val links = listOf(chain, Android12AboveCheckPermission(31), Android10AboveCheckPermission(29), Android6AboveCheckPermission(23), AndroidDefaultCheckPermission(19))
        // zipWithNext links each level to the next lower one, so check is passed from 33 down to
        // 19.
        links.zipWithNext { a, b -> a.setNextChain(b) }
        val bluetooth = arrayOf(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        val background = arrayOf(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        val camera = arrayOf(Manifest.permission.CAMERA)
        // Bluetooth permissions are denied at 31 but count as granted at 30; background location
        // is denied at 29 but granted at 28, where those permissions do not exist.
        assertEquals(listOf(false, true, false, true), listOf(chain.check(31, app.main, bluetooth), chain.check(30, app.main, bluetooth),
            chain.check(29, app.main, background), chain.check(28, app.main, background)))
        // Camera is refused at the running level and at 23, and counts as granted at 22.
        assertEquals(listOf(false, false, true), listOf(chain.check(Build.VERSION.SDK_INT, app.main, camera), chain.check(23, app.main, camera), chain.check(22, app.main, camera)))
    }

    @Test
    fun policyAnswersAreKeptInTheCloudAndLocallyPerUser() {
        val status = """{"type":"ai_assistant"}"""
        val agree = """{"type":"ai_assistant","status":1,"version":"2"}"""
        // fetches counts the policy get requests Cloud has received, showing when the plugin asked
        // the cloud instead of its local copy.
        val fetches = { Cloud.requests.count { it["api"] == "thing.m.authorize.policy.get" } }
        assertEquals(listOf(noSession), auth("authorizePolicy", agree))
        app.login()
        val unsigned = "success {\"data\":{\"link\":\"https://help.example.invalid/policy/ai-assistant\",\"sign\":1,\"version\":\"2\"}}"
        assertEquals(listOf(unsigned), auth("authorizePolicyStatus", status))
        assertEquals(listOf("success {\"data\":{\"agreed\":true}}"), auth("authorizePolicy", agree))
        // Agreeing is saved in the cloud user's policySigns and locally under a key built from the
        // type, "_STATUS_" and the user id.
        assertEquals(1, Cloud.user()!!.getJSONObject("policySigns").getJSONObject("ai_assistant").getIntValue("status"))
        assertEquals(true, PreferencesUtil.getBoolean("ai_assistant_STATUS_u1", false))
        // the local copy answers (the agreement overrides its sign); the cloud was asked once this login
        val signed = listOf(unsigned.replace("\"sign\":1", "\"sign\":2"))
        // The local agreement turns sign 1 into 2, and the cloud is not asked a second time in the
        // same login.
        assertEquals(signed, auth("authorizePolicyStatus", status))
        assertEquals(1, fetches())
        // after a new login the cloud is asked again; the local copy has answered already
        app.dart("tyLogout")
        app.login()
        assertEquals(signed, auth("authorizePolicyStatus", status))
        // Logging in again makes the plugin fetch once more, yet the answer still reflects the
        // stored agreement.
        assertEquals(2, fetches())
        // a disagreement is answered as not signed; each type is fetched on its own; another user gets one answer
        assertEquals(listOf("success {\"data\":{\"agreed\":false}}"), auth("authorizePolicy", agree.replace("\"status\":1", "\"status\":0")))
        assertEquals(listOf(unsigned), auth("authorizePolicyStatus", status))
        Cloud.state.getJSONObject("policies")["voice"] = Cloud.state.getJSONObject("policies")["ai_assistant"]
        // The voice policy is copied into Cloud's state under a new type, so it needs its own
        // fetch.
        assertEquals(listOf(unsigned), auth("authorizePolicyStatus", """{"type":"voice"}"""))
        app.dart("tyLogout")
        app.login("13900000000", "secret3")
        assertEquals(listOf(unsigned), auth("authorizePolicyStatus", status))
        // Four fetches: one per login for ai_assistant, one for voice and one for the new user,
        // whose answer is unsigned.
        assertEquals(4, fetches())
    }

    @Test
    fun loginPluginPostsTheTicketAndLogsOut() {
        val tickets = ArrayList<Map<String, Any>>()
        // The event bus delivers TicketEventModel to onEvent, and the test keeps each event's map.
        val subscriber = object { fun onEvent(e: TicketEventModel) { tickets.add(e.map) } }
        ThingSmartSdk.getEventBus().register(subscriber)
        assertEquals(listOf("success {}"), call("TUNILoginManager", "onTicketSuccess", """{"map":{"ticket":"t-1","randstr":"r9"}}"""))
        ThingSmartSdk.getEventBus().unregister(subscriber)
        assertEquals(listOf(mapOf("ticket" to "t-1", "randstr" to "r9")), tickets)

        app.login()
        PreferencesUtil.set("user_agree_terms", true)
        assertEquals(listOf("success {}"), call("TUNILoginManager", "logout"))
        // Logout sets user_agree_terms to false, empties the stored speech websocket url and ends
        // the SDK login.
        assertEquals(listOf(false, "", false), listOf(PreferencesUtil.getBoolean("user_agree_terms", true),
            PreferencesUtil.getString("key_speech_websocket_url", null), ThingHomeSdk.getUserInstance().isLogin))
        // The last two pages Logout opens are the logged-out login bundle, then login.
        assertEquals(listOf("login bundle: logged out", "login"), SdkServices.opened.takeLast(2))
        // nobody is logged in: the SDK's error comes back under the plugin's
        assertEquals(listOf(noSession), call("TUNILoginManager", "logout"))
    }

    @Test
    fun mapSearchReachesAMapWhoseServersAreNotReachable() {
        val map = "TUNIMapSearchManager"
        // An empty keyword and a missing one both fail with 9003.
        for (noKeyword in listOf("""{"keyword":""}""", """{"city":"Hangzhou"}""")) assertEquals(listOf(fail(9003, "a parameter is missing")), call(map, "searchAddressList", noKeyword))
        val place = """{"poiID":"B0FFFAB6J2","name":"West Lake","address":"Hangzhou","coordinate2D":{"latitude":30.25,"longitude":120.14}}"""
        // Before any search has built the map view, getAddressInfo fails with 9001.
        assertEquals(listOf(fail(9001, "undefined module")), call(map, "getAddressInfo", place))
        // AMap's request fails (its hosts do not resolve here) and the view has no failure call: no answer
        assertEquals(emptyList<String>(), call(map, "searchAddressList", """{"keyword":"coffee","city":"Hangzhou","region":{"center":{"latitude":30.25,"longitude":120.14}}}"""))
        // The presenter's log line marks the failed search as finished; without this wait, the
        // next call could race it.
        waitFor { ShadowLog.getLogsForTag("MapSearchAddressPresenter").any { it.msg.startsWith("AMap search failed") } }
        Container.printed.clear()
        call(map, "getAddressInfo", place)
        // The getAddressInfo answer arrives later, so it is polled for after the log is cleared.
        waitFor { Container.printed.isNotEmpty() }
        assertEquals(listOf("$map.getAddressInfo ${fail(9002, "method unknown or failed")}"), Container.printed)
    }
}
