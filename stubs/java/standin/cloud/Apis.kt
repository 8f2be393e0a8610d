// Part of the stand-in cloud: answers the network API (Business/ApiParams) by API name, each handler
// working on the cloud's state (policy agreements). Every request is recorded.
package standin.cloud

import android.util.Log
import com.alibaba.fastjson.JSONObject
import com.calverex.smart.android.base.ApiParams
import com.calverex.smart.android.network.http.BusinessResponse
import com.calverex.smart.home.sdk.ThingUserManager

object Apis {
    private class Failure(val code: String, message: String) : Exception(message)

    private class Req(val post: JSONObject) {
        fun str(key: String): String? = post.getString(key)
    }

    private fun fail(code: String, message: String): Nothing = throw Failure(code, message)

    @JvmStatic
    fun call(params: ApiParams): BusinessResponse {
        val post = JSONObject(true).apply { putAll(params.postData) }
        val record = JSONObject(true).fluentPut("api", params.apiName).fluentPut("version", params.apiVersion)
            .fluentPut("postData", post).fluentPut("session", params.sessionRequire).fluentPut("gid", params.gid)
        Cloud.requests.add(record)
        Log.i("CloudApi", record.toJSONString())
        println("CloudApi: $record")
        return BusinessResponse().apply {
            try {
                if (params.sessionRequire && Cloud.sessionUid == null) fail(ThingUserManager.SESSION_INVALID, "session is invalid, please log in")
                val handler = handlers[params.apiName] ?: fail("API_NOT_EXISTS", "no answer for ${params.apiName}@${params.apiVersion}")
                result = handler(Req(post))
                success = true
            } catch (e: Failure) {
                errorCode = e.code
                errorMsg = e.message
            }
        }
    }

    // Policies: {type: {link, version}}; a user's answers: user "policySigns" {type: {status, version}}.
    private fun policy(type: String?): JSONObject? = Cloud.state.getJSONObject("policies")?.getJSONObject(type)

    private val handlers: Map<String, (Req) -> Any?> = mapOf(
        "thing.m.authorize.policy.agree" to { r ->
            policy(r.str("type")) ?: fail("POLICY_NOT_EXISTS", "no policy ${r.str("type")}")
            val signs = Cloud.user()!!.getJSONObject("policySigns") ?: JSONObject().also { Cloud.user()!!["policySigns"] = it }
            signs[r.str("type")] = JSONObject().fluentPut("status", r.post.getIntValue("status")).fluentPut("version", r.str("version"))
            true
        },
        // sign 2: the user agreed to the policy's present version; 1: not (yet)
        "thing.m.authorize.policy.get" to { r ->
            policy(r.str("type"))?.let { policy ->
                val sign = Cloud.user()!!.getJSONObject("policySigns")?.getJSONObject(r.str("type"))
                val agreed = sign?.getIntValue("status") == 1 && sign.getString("version") == policy.getString("version")
                JSONObject(true).fluentPut("link", policy["link"]).fluentPut("version", policy["version"]).fluentPut("sign", if (agreed) 2 else 1)
            }
        },
    )
}
