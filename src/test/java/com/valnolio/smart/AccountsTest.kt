/*
 * Exercises the account calls the app answers on the global channel through AppHarness: register,
 * login, password reset, logout and profile changes. Assertions cover replies, verification codes
 * recorded in Cloud.sentCodes, the push alias, and which calls the app sends to Dart. Errors
 * arrive as "error <code> <message>" strings, so they are compared as text. sentCodes keys are
 * "calling code|number|n"; the register, login and reset code requests here use n of 1, 2 and 3.
 */
package com.valnolio.smart

import com.umeng.message.PushAgent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.cloud.Cloud
import java.io.File

@RunWith(RobolectricTestRunner::class)
class AccountsTest {
    /**
     * A successful user reply is a map of user fields.
     */
    private fun user(reply: Any?) = reply as Map<*, *>

    @Test
    fun registerByPhoneNeedsTheSentCode() {
        val app = AppHarness()
        val phone = mapOf("name" to "13900000009", "callingCode" to "86")
        // Requesting a code replies null and records the code in the Cloud.
        assertEquals(null, app.dart("sendTySmsRegister", phone))
        val code = Cloud.sentCodes["86|13900000009|1"]!!
        // A wrong code is refused before the right code registers the number.
        assertEquals("error ILLEGAL_CODE wrong or expired verification code", app.dart("tyRegister", phone + mapOf("pwd" to "pw", "code" to "000000")))
        assertEquals("13900000009", user(app.dart("tyRegister", phone + mapOf("pwd" to "pw", "code" to code)))["mobile"])
        // Once the number is registered, asking for a register code fails.
        assertEquals("error USER_NAME_IS_EXIST account already exists", app.dart("sendTySmsRegister", phone))
        assertEquals("error COUNTRY_CODE_NOT_SUPPORTED no SMS codes for +33", app.dart("sendTySmsRegister", mapOf("name" to "612345678", "callingCode" to "33")))
    }

    @Test
    fun loginRunsTheLoginBranchAndWrongPasswordIsRefused() {
        val app = AppHarness()
        // isTyLogin is false before any login.
        assertEquals(false, app.dart("isTyLogin"))
        assertEquals("error USER_PASSWD_WRONG wrong password", app.login(pwd = "nope"))
        assertEquals("Ann", user(app.login())["nickName"])
        assertEquals(true, app.dart("isTyLogin"))
        // A successful login tells Dart that the user info changed.
        assertTrue(app.sent().contains("tuya_global tyUserInfoChange"))
        // Login sets the push agent's "mobile" alias to the user's number.
        assertEquals("13800000000", PushAgent.getInstance(app.main).aliases["mobile"])
        // Login also selects home 1001 as the current home.
        assertEquals(1001L, Global.curHome!!.homeBean.homeId)
        assertEquals(null, app.dart("sendTySmsLogin", mapOf("name" to "13800000000", "callingCode" to "86")))
        assertTrue(Cloud.sentCodes.containsKey("86|13800000000|2"))
        // the fixed test number logs in the review account
        assertEquals("2015550123", user(app.dart("tyLogin", mapOf("name" to "13100000001", "pwd" to "review1", "callingCode" to "86")))["mobile"])
    }

    @Test
    fun resetPasswordReplacesTheOldOne() {
        val app = AppHarness()
        val phone = mapOf("name" to "13800000000", "callingCode" to "86")
        // The reply is ignored; only the recorded code is needed.
        app.dart("sendTySmsResetPwd", phone)
        val code = Cloud.sentCodes["86|13800000000|3"]!!
        // The check refuses a wrong code and accepts the real one. The real code is then still
        // usable for the reset itself.
        assertEquals("error ILLEGAL_CODE wrong or expired verification code", app.dart("checkTySmsResetPwd", phone + ("code" to "1")))
        assertEquals(null, app.dart("checkTySmsResetPwd", phone + ("code" to code)))
        assertEquals(null, app.dart("tyResetPwd", phone + mapOf("code" to code, "pwd" to "fresh")))
        // After the reset, the default old password is refused.
        assertEquals("error USER_PASSWD_WRONG wrong password", app.login())
        assertEquals("Ann", user(app.login(pwd = "fresh"))["nickName"])
    }

    @Test
    fun logoutClearsTheUserAndHome() {
        val app = AppHarness()
        app.login()
        // Draining the earlier calls means the next sent() holds only what logout caused.
        app.sent()
        assertEquals(null, app.dart("tyLogout"))
        assertTrue(app.sent().contains("tuya_global tyLogout"))
        assertEquals(null, Global.curHome)
        // Logout removes the mobile alias.
        assertEquals(null, PushAgent.getInstance(app.main).aliases["mobile"])
        // With nobody logged in, getUserInfo fails with an empty code.
        assertEquals("error  Unknown error", app.dart("getUserInfo"))
    }

    @Test
    fun userChangesReachTheCloudAndDart() {
        val app = AppHarness()
        app.login()
        app.sent()
        assertEquals(null, app.dart("updateTyUserNickName", "Annie"))
        assertEquals("Annie", user(app.dart("getUserInfo"))["nickName"])
        assertTrue(app.sent().contains("tuya_global tyUserInfoChange"))
        val avatar = File.createTempFile("avatar", ".png")
        // The avatar is uploaded from a file path and stored as that file's URI.
        assertEquals(null, app.dart("updateTyUserAvatar", avatar.path))
        assertEquals(avatar.toURI().toString(), Cloud.user()!!.getString("headPic"))
        assertTrue(app.dart("updateTyUserAvatar", "/no/such.png").toString().startsWith("error FILE_NOT_FOUND"))
        assertEquals(null, app.dart("updateTyUserInfo"))
        // Available calling codes come back comma-joined.
        assertEquals("86,1,44", app.dart("getTyAvailableCallingCode"))
    }

    @Test
    fun aSessionTheCloudEndedLogsTheAppOut() {
        val app = AppHarness()
        app.login()
        app.sent()
        // Clearing sessionUid ends the session on the Cloud side. The next call that needs it logs
        // the app out and tells Dart.
        Cloud.sessionUid = null
        app.dart("updateTyUserNickName", "Annie")
        assertTrue(app.sent().contains("tuya_global tyLogout"))
        assertEquals(false, app.dart("isTyLogin"))
    }

    @Test
    fun missingFieldsAnswerErrorParamsAndSendNothing() {
        val app = AppHarness()
        // The two spaces come from an empty error code.
        val params = "error  Invalid parameters"
        assertEquals(params, app.dart("sendTySmsRegister", mapOf("name" to "139")))
        // The login call lacks callingCode.
        assertEquals(params, app.dart("tyLogin", mapOf("name" to "13800000000", "pwd" to "secret1")))
        // The register call lacks code.
        assertEquals(params, app.dart("tyRegister", mapOf("name" to "139", "pwd" to "p", "callingCode" to "86")))
        // The reset call lacks pwd.
        assertEquals(params, app.dart("tyResetPwd", mapOf("name" to "139", "code" to "1", "callingCode" to "86")))
        // The check call lacks code.
        assertEquals(params, app.dart("checkTySmsResetPwd", mapOf("name" to "139", "callingCode" to "86")))
        // No nickname argument is given.
        assertEquals(params, app.dart("updateTyUserNickName"))
        // None of the refused calls sent a code.
        assertTrue(Cloud.sentCodes.isEmpty())
        assertEquals(false, app.dart("isTyLogin"))
    }
}
