/*
 * Test helpers shared by the device tests. They load the sample cloud, start the SDK and log in,
 * run a call with a recording listener until the main looper is idle, and read back the requests
 * the cloud received. got() needs startSdk() first, so that calls have a running SDK and a
 * session.
 */
package com.calverex.smart.device

import android.os.Looper
import com.alibaba.fastjson.JSON
import com.calverex.smart.android.network.Business
import com.calverex.smart.android.network.http.BusinessResponse
import com.calverex.smart.android.user.api.ILoginCallback
import com.calverex.smart.android.user.bean.User
import com.calverex.smart.home.sdk.ThingHomeSdk
import com.valnolio.smart.DpinApplication
import org.robolectric.Shadows.shadowOf
import standin.cloud.Cloud

/** What a Business listener got: the result ("none" before any call) or the failure's code. */
class Got<T> : Business.ResultListener<T> {
    /**
     * The "none" value tells a call that never succeeded apart from one that succeeded with null.
     */
    var result: Any? = "none"
    var error: String? = null

    override fun onSuccess(response: BusinessResponse?, bizResult: T, apiName: String?) { result = bizResult }

    /**
     * Only the error code is kept; a null response is recorded as the text null.
     */
    override fun onFailure(response: BusinessResponse?, bizResult: T, apiName: String?) { error = response?.errorCode.toString() }

    fun json(): String = JSON.toJSONString(result)
}

/** Loads the sample cloud afresh, starts the SDK as the app does after the agreement, then logs in (sample user Ann by default). */
fun startSdk(mobile: String? = "13800000000", countryCode: String = "86", password: String = "secret1") {
    // The cloud.data system property can point the tests at another data file.
    Cloud.load(System.getProperty("cloud.data", "stubs/cloud.json"))
    DpinApplication.instance!!.initAfterAgreement()
    login(mobile, countryCode, password)
}

fun login(mobile: String?, countryCode: String = "86", password: String = "secret1") {
    // Clearing the session first means that login(null) leaves no user logged in.
    Cloud.sessionUid = null
    if (mobile != null) ThingHomeSdk.getUserInstance().loginWithPhonePassword(countryCode, mobile, password, object : ILoginCallback {
        override fun onSuccess(user: User) {}
        // A failed login throws at once, so the test stops there instead of going on logged out.
        override fun onError(code: String, error: String) = throw AssertionError(error)
    })
}

/**
 * Runs every task queued on the main looper, so that callbacks posted there have run before the
 * caller checks them.
 */
fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** Makes a call with a fresh listener, runs the main looper and returns what the listener got. */
fun <T> got(call: (Got<T>) -> Unit): Got<T> = Got<T>().also { call(it); idle() }

/** A request sent (the last by default) as "api@version S|noS gid postData". */
fun sent(back: Int = 1): String = Cloud.requests[Cloud.requests.size - back].let {
    "${it["api"]}@${it["version"]} ${if (it.getBooleanValue("session")) "S" else "noS"} ${it["gid"] ?: "-"} ${it.getJSONObject("postData").toJSONString()}"
}
