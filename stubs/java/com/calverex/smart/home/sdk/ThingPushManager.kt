// Stand-in for the vendor home SDK's push part: the cloud keeps each push token for the account.
package com.calverex.smart.home.sdk

import com.alibaba.fastjson.JSONObject
import com.calverex.smart.sdk.api.IResultCallback
import standin.cloud.Cloud

class ThingPushManager {
    fun registerDevice(token: String?, provider: String, callback: IResultCallback) {
        val uid = ThingHomeSdk.getUserInstance().session(callback::onError)?.getString("uid") ?: return
        when {
            token.isNullOrEmpty() -> callback.onError("PARAM_ILLEGAL", "empty push token")
            else -> {
                val tokens = Cloud.list(Cloud.state, "pushTokens")
                tokens.removeIf { (it as JSONObject).getString("provider") == provider && it.getString("uid") == uid }
                tokens.add(JSONObject().fluentPut("uid", uid).fluentPut("provider", provider).fluentPut("token", token))
                callback.onSuccess()
            }
        }
    }
}
