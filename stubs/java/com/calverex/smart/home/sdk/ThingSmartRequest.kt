// Stand-in for the vendor home SDK's general request API: the stand-in cloud records each request (with the network
// layer's common parameters) and answers it by API name.
package com.calverex.smart.home.sdk

import com.alibaba.fastjson.JSONObject
import com.calverex.smart.android.network.ThingSmartNetWork
import com.calverex.smart.sdk.api.IRequestCallback
import standin.cloud.Cloud

class ThingSmartRequest {
    fun requestWithApiName(apiName: String, version: String, postData: Map<String, Any?>, callback: IRequestCallback) {
        Cloud.requests.add(JSONObject(mapOf("api" to apiName, "version" to version, "postData" to postData,
            "session" to (Cloud.sessionUid != null), "commonParams" to HashMap(ThingSmartNetWork.commonParams))))
        when {
            apiName != CRASH_LOG_API -> callback.onFailure("API_NOT_FOUND", "no such api: $apiName")
            (postData["content"] as? String).isNullOrBlank() -> callback.onFailure("PARAM_ILLEGAL", "empty crash log")
            else -> {
                Cloud.list(Cloud.state, "crashLogs").add(JSONObject(postData))
                callback.onSuccess(true)
            }
        }
    }

    companion object {
        /** A crash log the app uploads: {fileName, content}; the cloud keeps it under "crashLogs". */
        const val CRASH_LOG_API = "thing.m.app.crash.log.upload"
    }
}
